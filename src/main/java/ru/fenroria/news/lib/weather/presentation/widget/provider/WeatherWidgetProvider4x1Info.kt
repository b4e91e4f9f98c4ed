package ru.fenroria.news.lib.weather.presentation.widget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.widget.RemoteViews
import ru.fenroria.news.lib.weather.WidgetStore
import unnamed.WeatherWidget4x1InfoRenderer

/**
 * The home-screen 4x1 info weather widget. A widget with no saved config or weather yet keeps its
 * initial layout.
 */
class WeatherWidgetProvider4x1Info : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, widgetIds: IntArray) {
        // Each id reads its own options, so each widget gets the layout for its current size.
        for (id in widgetIds) render(context, manager, id, manager.getAppWidgetOptions(id))
    }

    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, widgetId: Int, options: Bundle) {
        render(context, manager, widgetId, options)
    }

    private fun render(context: Context, manager: AppWidgetManager, id: Int, options: Bundle) {
        val store = WidgetStore(context)
        // Both config and weather must be saved. Without either, no update is sent and the widget
        // keeps its last layout.
        val config = store.config(id) ?: return
        val info = store.info(id) ?: return
        val renderer = WeatherWidget4x1InfoRenderer(id)
        val views = RemoteViews(context.packageName, renderer.layoutId)
        renderer.bindRemoteViews(info, config, views, context)
        // Sizes in dp; a host that has not reported one yet gets the layout's default.
        val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        // The check avoids dividing by zero. For example, 250 by 40 dp gives a ratio of 6.25.
        if (height > 0) renderer.applySizeLayout(width.toDouble() / height, width, views, context)
        manager.updateAppWidget(id, views)
    }
}
