package ru.fenroria.news.lib.weather.presentation.widget.provider

import android.appwidget.AppWidgetProvider

/**
 * The home-screen 4x1 info weather widget.
 */
class WeatherWidgetProvider4x1Info : AppWidgetProvider()
