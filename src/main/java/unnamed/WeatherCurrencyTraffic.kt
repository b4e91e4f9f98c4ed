/*
 * Holds the three parts of the header; each is null when mapWeatherCurrencyTraffic found no stored
 * source for it.
 */
package unnamed

class WeatherCurrencyTraffic(
    val weather: WeatherItem?,
    val currency: CurrencyItem?,
    val traffic: TrafficItem?
)
