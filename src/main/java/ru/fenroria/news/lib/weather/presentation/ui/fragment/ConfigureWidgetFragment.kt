/*
 * Builds one configure-screen page for a widget type. It reads the type, the config and a
 * saved-data flag from its arguments. It inflates the renderer's layout centred in a FrameLayout
 * at preview size. It then binds the layout with either the latest stored weather or a fixed
 * sample. Create it through newInstance: onCreateView calls requireArguments and casts the config,
 * so a fragment built without those arguments throws.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ru.fenroria.news.lib.weather.WidgetStore
import unnamed.WidgetConfig
import unnamed.WidgetInfo
import unnamed.WidgetType

/** A configure page: the preview of one widget type with a config, on the latest saved weather. */
class ConfigureWidgetFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // INVALID_APPWIDGET_ID is passed because the preview is not tied to any placed widget.
        val renderer = WidgetType.of(args.getInt(TYPE)).renderer(AppWidgetManager.INVALID_APPWIDGET_ID)
        val page = FrameLayout(inflater.context)
        // attachToRoot is false, so the preview is added by hand below with an explicit preview
        // size and centre gravity.
        val preview = inflater.inflate(renderer.layoutId, page, false) as ViewGroup
        page.addView(preview, FrameLayout.LayoutParams(
            renderer.previewWidth(page.context), renderer.previewHeight(page.context), Gravity.CENTER
        ))
        // With the flag off, or when no widget has saved weather yet, SAMPLE is bound instead.
        val saved = if (args.getBoolean(SAVED_DATA)) WidgetStore(page.context).lastInfo() else null
        // The untyped getSerializable(String) is deprecated from API 33 in favour of the typed
        // overload.
        @Suppress("DEPRECATION")
        renderer.bindPreview(saved ?: SAMPLE, args.getSerializable(CONFIG) as WidgetConfig, preview)
        return page
    }

    companion object {
        private const val TYPE = "type"
        private const val CONFIG = "config"
        private const val SAVED_DATA = "savedData"
        private val SAMPLE = WidgetInfo("cloudy", 21, "Moscow", "12:00", 3, 745, 60)

        /** [useSavedData]: show the latest saved weather when there is any, else sample weather. */
        fun newInstance(type: Int, config: WidgetConfig, useSavedData: Boolean) = ConfigureWidgetFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
                putSerializable(CONFIG, config)
                putBoolean(SAVED_DATA, useSavedData)
            }
        }
    }
}
