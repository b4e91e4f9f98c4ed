/*
 * A shared base for the types of home-screen weather widget. Subclasses supply the layout, preview
 * binding, size handling and preview dimensions. The base has helpers that choose theme colours
 * and icon sets from WidgetConfig, draw text into bitmaps, and push bitmaps, text, tints and click
 * actions into RemoteViews. baseId serves both as the widget id in the update broadcast and as the
 * PendingIntent request code.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import ru.fenroria.news.lib.weather.R

/** A home-screen weather widget type: its layout, preview and RemoteViews binding. */
abstract class WeatherWidgetBase(private val baseId: Int) {

    abstract val layoutId: Int

    abstract fun bindPreview(widgetData: WidgetData, widgetConfig: WidgetConfig, viewGroup: ViewGroup)

    abstract fun bindRemoteViews(
        widgetData: WidgetData,
        widgetConfig: WidgetConfig,
        remoteViews: RemoteViews,
        context: Context
    )

    abstract fun applySizeLayout(ratio: Double, cellCount: Int, remoteViews: RemoteViews, context: Context)

    abstract fun previewHeight(context: Context): Int

    abstract fun previewWidth(context: Context): Int

    /**
     * The light theme uses the light background with dark text and a dark update icon, and the
     * dark theme is the reverse.
     */
    fun backgroundColorRes(config: WidgetConfig) =
        if (config.isLightTheme()) R.color.widget_background_light else R.color.widget_background_dark

    fun titleColorRes(config: WidgetConfig) =
        if (config.isLightTheme()) R.color.widget_text_color_dark else R.color.widget_text_color_light

    fun updateIconColorRes(config: WidgetConfig) =
        if (config.isLightTheme()) R.color.widget_update_color_dark else R.color.widget_update_color_light

    fun iconStyle(config: WidgetConfig) =
        if (config.isMonochromeIcons()) IconSet.MONOCHROME else IconSet.COLOR

    /**
     * Only "clear" and "rain" have their own icons. Any other code, for example "snow", shows the
     * cloudy icon of the chosen set.
     */
    fun weatherIconRes(iconCode: String, iconSet: IconSet): Int = when (iconCode) {
        "clear" -> if (iconSet == IconSet.COLOR) R.drawable.ic_weather_clear else R.drawable.ic_weather_clear_mono
        "rain" -> if (iconSet == IconSet.COLOR) R.drawable.ic_weather_rain else R.drawable.ic_weather_rain_mono
        else -> if (iconSet == IconSet.COLOR) R.drawable.ic_weather_cloudy else R.drawable.ic_weather_cloudy_mono
    }

    /**
     * A plus sign is added only above zero: 5 gives "+5°", 0 gives "0°" and -3 gives "-3°".
     */
    fun createTemperatureBitmap(widgetConfig: WidgetConfig, widgetData: WidgetData, context: Context) =
        textBitmap(context, widgetConfig, R.dimen.widget_temperature_text_size, listOf(
            (if (widgetData.temperature > 0) "+" else "") + widgetData.temperature + "°"
        ))

    fun createInfoBitmap(widgetConfig: WidgetConfig, widgetData: WidgetInfo, context: Context) =
        textBitmap(context, widgetConfig, R.dimen.widget_info_text_size, listOf(
            context.getString(R.string.widget_wind, widgetData.wind),
            context.getString(R.string.widget_pressure, widgetData.pressure),
            context.getString(R.string.widget_humidity, widgetData.humidity)
        ))

    @Suppress("UNUSED_PARAMETER")
    fun createTitle(widgetConfig: WidgetConfig, widgetData: WidgetData, context: Context) =
        context.getString(R.string.widget_title, widgetData.city, widgetData.time)

    private fun textBitmap(context: Context, config: WidgetConfig, sizeRes: Int, lines: List<String>): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = context.resources.getDimension(sizeRes)
        paint.color = ContextCompat.getColor(context, titleColorRes(config))
        // The bitmap is as wide as the widest line plus one pixel, so truncating to an int does
        // not clip it: 42.6 becomes 43. An empty lines list would make maxOf throw, and the
        // callers here pass one line or three.
        val width = lines.maxOf { paint.measureText(it) }.toInt() + 1
        // Height allows one font spacing per line, plus one pixel.
        val bitmap = Bitmap.createBitmap(width, (paint.fontSpacing * lines.size).toInt() + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // ascent() is negative, so subtracting it puts the top of the first line at y = 0. Each
        // later line sits one font spacing lower.
        lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, i * paint.fontSpacing - paint.ascent(), paint) }
        return bitmap
    }

    fun bindRemoteBackground(config: WidgetConfig, views: RemoteViews, context: Context) {
        val color = ContextCompat.getColor(context, backgroundColorRes(config))
        // Transparency is taken from full opacity: 0 gives alpha 255 and 255 gives a fully clear
        // background. ColorUtils throws for alpha values outside 0 to 255.
        views.setInt(R.id.widgetContainer, "setBackgroundColor", ColorUtils.setAlphaComponent(color, 255 - config.transparency()))
    }

    fun bindRemoteTemperature(data: WidgetData, config: WidgetConfig, views: RemoteViews, context: Context) {
        val bitmap = createTemperatureBitmap(config, data, context)
        views.setImageViewBitmap(R.id.currentTemperature, bitmap)
        // The same bitmap is set on both the large and small temperature views, so whichever one
        // the size layout shows has the current value.
        views.setImageViewBitmap(R.id.smallCurrentTemperature, bitmap)
    }

    fun bindRemoteTitle(data: WidgetData, config: WidgetConfig, views: RemoteViews, context: Context) {
        views.setTextViewText(R.id.title, createTitle(config, data, context))
        views.setTextColor(R.id.title, ContextCompat.getColor(context, titleColorRes(config)))
    }

    /** A click on the update icon broadcasts APPWIDGET_UPDATE for this widget to [provider]. */
    @Suppress("UNUSED_PARAMETER")
    fun bindRemoteUpdateAction(config: WidgetConfig, views: RemoteViews, provider: Class<*>, context: Context) {
        val intent = Intent(context, provider).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(baseId))
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, and using baseId as that code keeps the intents of different widgets
        // apart.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        views.setOnClickPendingIntent(R.id.updateIcon, PendingIntent.getBroadcast(context, baseId, intent, flags))
    }

    /** Colour 0 clears the tint: the host may reapply these views over an earlier tinted bind. */
    fun bindRemoteIcon(data: WidgetData, config: WidgetConfig, views: RemoteViews, context: Context) {
        val icon = weatherIconRes(data.iconCode(), iconStyle(config))
        // The icon is tinted with the dark text colour only for monochrome icons on the light
        // theme.
        val tint = if (config.isMonochromeIcons() && config.isLightTheme()) {
            ContextCompat.getColor(context, R.color.widget_text_color_dark)
        } else 0
        for (id in intArrayOf(R.id.icon, R.id.smallIcon)) {
            views.setImageViewResource(id, icon)
            views.setInt(id, "setColorFilter", tint)
        }
    }

    fun bindRemoteUpdateIcon(config: WidgetConfig, views: RemoteViews, context: Context) {
        // The same drawable is used for both themes. The colour filter recolours it to match the
        // theme.
        views.setImageViewResource(R.id.updateIcon, R.drawable.ic_update_dark)
        views.setInt(R.id.updateIcon, "setColorFilter", ContextCompat.getColor(context, updateIconColorRes(config)))
    }

    fun bindRemoteInfoBlock(config: WidgetConfig, info: WidgetInfo, views: RemoteViews, context: Context) {
        views.setImageViewBitmap(R.id.weatherInfoBlock, createInfoBitmap(config, info, context))
    }
}
