/*
 * Persists each home-screen weather widget's config and weather as Gson JSON in a private
 * SharedPreferences file, keyed by widget id.
 */
package ru.fenroria.news.lib.weather

import android.content.Context
import com.google.gson.Gson
import unnamed.WidgetConfig
import unnamed.WidgetInfo

/** Each widget's config and latest weather, kept as JSON; [lastInfo] is the latest saved for any widget. */
class WidgetStore(context: Context) {
    /**
     * Keys are config_<id>, info_<id> and one shared info key; every value is a JSON string.
     */
    private val prefs = context.getSharedPreferences("weather_widgets", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun saveConfig(widgetId: Int, config: WidgetConfig) =
        prefs.edit().putString("config_$widgetId", gson.toJson(config)).apply()

    fun saveInfo(widgetId: Int, info: WidgetInfo) {
        val json = gson.toJson(info)
        // Each save also overwrites the shared info key, so lastInfo returns whatever any widget
        // saved most recently.
        prefs.edit().putString("info_$widgetId", json).putString("info", json).apply()
    }

    fun config(widgetId: Int): WidgetConfig? = load("config_$widgetId")

    fun info(widgetId: Int): WidgetInfo? = load("info_$widgetId")

    fun lastInfo(): WidgetInfo? = load("info")

    /**
     * Returns null when the key is missing. The reified T tells Gson which class to parse into.
     */
    private inline fun <reified T> load(key: String): T? =
        prefs.getString(key, null)?.let { gson.fromJson(it, T::class.java) }
}
