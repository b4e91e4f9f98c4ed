/*
 * Robolectric tests of the 4x1 info weather widget, covering the home-screen widget under the
 * shadow AppWidgetManager, the preview bound into an inflated layout, remote views applied to a
 * real view, and the configuration pager. Data goes from WidgetStore, which holds a config and
 * info per widget id, through WeatherWidget4x1InfoRenderer into either RemoteViews or a preview
 * ViewGroup, and each test inspects the resulting views. A shared check asserts the title text and
 * colour and that the temperature and info blocks are drawn as bitmaps.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.lib.weather.R
import ru.fenroria.news.lib.weather.WidgetStore
import ru.fenroria.news.lib.weather.presentation.widget.provider.WeatherWidgetProvider4x1Info

@RunWith(RobolectricTestRunner::class)
class WeatherWidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)
    private val renderer = WeatherWidget4x1InfoRenderer(1)
    private val info = WidgetInfo("rain", 21, "Omsk", "09:30", 4, 750, 80)
    /**
     * Transparency 64 with the monochrome and light flags on, in the order the tests below use.
     */
    private val light = WidgetConfig(64, true, true)

    // The shadow AppWidgetManager numbers widgets from 1.
    private fun createWidgets(count: Int): IntArray {
        // Only id 1 gets saved data, so of two created widgets only the first shows it and the
        // second's title stays empty.
        WidgetStore(app).apply { saveConfig(1, light); saveInfo(1, info) }
        return shadowOf(manager).createWidgets(WeatherWidgetProvider4x1Info::class.java, R.layout.weather_widget_4x1_info, count)
    }

    private fun preview(config: WidgetConfig) =
        (LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme)).inflate(renderer.layoutId, null) as ViewGroup)
            .also { renderer.bindPreview(info, config, it) }

    private fun remote(config: WidgetConfig) = RemoteViews(app.packageName, renderer.layoutId)
        .also { renderer.bindRemoteViews(info, config, it, app) }.apply(app, FrameLayout(app))

    private fun View.title() = findViewById<TextView>(R.id.title).text.toString()
    private fun View.image(id: Int) = findViewById<ImageView>(id).drawable

    private fun assertShowsInfo(view: View) {
        assertEquals("Omsk, 09:30", view.title())
        assertEquals(app.getColor(R.color.widget_text_color_dark), view.findViewById<TextView>(R.id.title).currentTextColor)
        // Temperature and info block must hold bitmaps, while the two icons only need some
        // drawable.
        for (id in intArrayOf(R.id.currentTemperature, R.id.weatherInfoBlock)) assertTrue(view.image(id) is BitmapDrawable)
        for (id in intArrayOf(R.id.icon, R.id.updateIcon)) assertTrue(view.image(id) != null)
    }

    @Test
    fun homeScreenWidgetShowsSavedWeatherAndUpdatesOnClick() {
        val ids = createWidgets(2)
        val view = shadowOf(manager).getViewFor(ids[0])
        assertShowsInfo(view)
        assertEquals("", shadowOf(manager).getViewFor(ids[1]).title())

        // Clicking the update icon re-renders from the store; idling the main looper runs the
        // queued update before the title is read again.
        WidgetStore(app).saveInfo(ids[0], WidgetInfo("clear", -3, "Tara", "10:00", 1, 740, 50))
        view.findViewById<View>(R.id.updateIcon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Tara, 10:00", shadowOf(manager).getViewFor(ids[0]).title())
    }

    @Test
    fun previewBindsInflatedLayout() = assertShowsInfo(preview(light))

    @Test
    fun pagerCopiesItemsAndPagesShowPreviews() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WidgetStore(app).saveInfo(7, info)
        val adapter = ConfigureWidgetPagerAdapter(activity.supportFragmentManager)
        val items = mutableListOf(WidgetItem(WidgetType.INFO_4X1, light))
        adapter.setItems(items)
        // Clearing the caller's list afterwards leaves the count at 1, so setItems copies the
        // items.
        items.clear()
        assertEquals(1, adapter.count)
        val page = adapter.getItem(0)
        // commitNow attaches the page synchronously, so its view exists before the checks.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertShowsInfo(page.requireView())
        val size = page.requireView().findViewById<View>(R.id.widgetContainer).layoutParams
        // The preview container is sized to the renderer's preview width and height.
        assertEquals(renderer.previewWidth(activity) to renderer.previewHeight(activity), size.width to size.height)
    }

    @Test
    fun sizeOptionsPickLayoutAtItsEdges() {
        val id = createWidgets(1)[0]
        // Visibility of these five views forms a 0/1 string, naming the three layouts.
        val views = intArrayOf(R.id.horizontalCurrentBlock, R.id.title, R.id.weatherInfoBlock, R.id.smallIcon, R.id.smallCurrentTemperature)
        fun layout(width: Int, height: Int): String {
            val options = Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height)
            }
            shadowOf(manager).getAppWidgetProviderFor(id).onAppWidgetOptionsChanged(app, manager, id, options)
            val view = shadowOf(manager).getViewFor(id)
            return views.joinToString("") { if (view.findViewById<View>(it).visibility == View.VISIBLE) "1" else "0" }
        }
        val (full, compact, minimal) = listOf("11100", "11000", "00011")
        // Full needs width at least 200 and height at most 80, so 198×79 and 200×81 are compact;
        // at width 150 compact lasts to height 100 and 101 turns minimal; at height 66 width 100
        // is compact and 99 minimal.
        assertEquals(listOf(full, compact, compact, compact, minimal, compact, minimal),
            listOf(layout(200, 80), layout(198, 79), layout(200, 81), layout(150, 100), layout(150, 101), layout(100, 66), layout(99, 66)))
    }

    @Test
    fun backgroundAlphaIsOpacityLeftByTransparency() {
        for (t in intArrayOf(0, 64)) {
            val config = WidgetConfig(t, false, false)
            for (view in listOf(preview(config), remote(config))) {
                // Alpha is 255 minus transparency, 255 for 0 and 191 for 64, on both the preview
                // and the remote views.
                assertEquals(255 - t, view.findViewById<View>(R.id.widgetContainer).background.alpha)
            }
        }
    }

    @Test
    fun onlyMonochromeIconsOnLightThemeAreTinted() {
        val dark = app.getColor(R.color.widget_text_color_dark)
        for ((mono, light) in listOf(true to true, true to false, false to true)) {
            val config = WidgetConfig(0, mono, light)
            val tinted = mono && light
            val icon = preview(config).findViewById<ImageView>(R.id.icon)
            // The preview gets an SRC_IN filter only when both flags are on and none otherwise,
            // while remote views always carry SRC_ATOP, with colour 0 when untinted.
            if (tinted) assertEquals(PorterDuffColorFilter(dark, PorterDuff.Mode.SRC_IN), icon.colorFilter) else assertNull(icon.colorFilter)
            assertEquals(PorterDuffColorFilter(if (tinted) dark else 0, PorterDuff.Mode.SRC_ATOP),
                remote(config).findViewById<ImageView>(R.id.icon).colorFilter)
        }
    }

    @Test
    fun previewWidthIsScreenLessMarginsCappedAt4x1Width() {
        // At mdpi one dp is one pixel: 300 less 32 of margins gives 268, while 360 would give 328,
        // above the 320 cap.
        RuntimeEnvironment.setQualifiers("w300dp-mdpi")
        assertEquals(300 - 32, renderer.previewWidth(app))
        RuntimeEnvironment.setQualifiers("w360dp-mdpi")
        assertEquals(320, renderer.previewWidth(app))
    }
}
