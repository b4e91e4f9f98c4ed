package unnamed

import android.content.Context
import java.io.Serializable

/**
 * Width in physical pixels, not dp.
 */
fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

/** How a widget looks; transparency runs from 0 (opaque) to 255. */
data class WidgetConfig(
    private val transparency: Int,
    private val monochromeIcons: Boolean,
    private val lightTheme: Boolean
) : Serializable {
    fun transparency() = transparency
    fun isMonochromeIcons() = monochromeIcons
    fun isLightTheme() = lightTheme
}

/** [iconCode] is one of clear, cloudy, rain; [temperature] in °C. */
open class WidgetData(
    private val iconCode: String,
    val temperature: Int,
    val city: String,
    val time: String
) {
    fun iconCode() = iconCode
}

/** Adds the info block: wind in m/s, pressure in mmHg, humidity in %. */
class WidgetInfo(
    iconCode: String,
    temperature: Int,
    city: String,
    time: String,
    val wind: Int,
    val pressure: Int,
    val humidity: Int
) : WidgetData(iconCode, temperature, city, time)

/**
 * Each type pairs its stored number with a factory that builds its renderer from an Int.
 */
enum class WidgetType(private val value: Int, val renderer: (Int) -> WeatherWidgetBase) {
    INFO_4X1(1, ::WeatherWidget4x1InfoRenderer);

    fun value() = value

    companion object {
        /**
         * Throws NoSuchElementException when no type carries this number, so a stale or unknown
         * stored value fails here rather than yielding null.
         */
        fun of(value: Int) = values().first { it.value == value }
    }
}

class WidgetItem(private val type: WidgetType, private val config: WidgetConfig) {
    fun type() = type
    fun config() = config
}

enum class IconSet { COLOR, MONOCHROME }
