/*
 * Runs each library once the way a host app would and prints what comes out. It asserts nothing,
 * so only a thrown exception fails it. News items go into NewsRealmStorage and back out, and an
 * article's JSON goes through NewsBlocksDeserializer. The app-rate row is laid out and clicked,
 * and a stored weather configuration drives a 4x1 widget. Last, NewsComponent is checked to pass
 * on the host's navigator.
 */
package unnamed

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.lib.core.R
import ru.fenroria.news.lib.news.data.response.BlockElementResponseObject
import ru.fenroria.news.lib.news.data.response.deserializer.NewsBlocksDeserializer
import ru.fenroria.news.lib.weather.WidgetStore
import ru.fenroria.news.lib.weather.presentation.widget.provider.WeatherWidgetProvider4x1Info

/**
 * The example: sets the libraries going as the host app does, under Robolectric, and prints what
 * each part gives. Left out of `mvn test`; run it with `mvn -B test -Dtest=NewsLibrariesExample`.
 */
@RunWith(RobolectricTestRunner::class)
class NewsLibrariesExample {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()

        val storage = NewsRealmStorage(RealmConfigProvider())
        val params = NewsListParams(rubricName = "city")
        // Both items are saved under the same params object that the read below uses.
        storage.saveNewsToCache(listOf(
            NewsItem(id = 1, header = "Bridge reopens", rubric = "city", publishAt = 1_000),
            NewsItem(id = 2, header = "Snow expected", rubric = "city", publishAt = 2_000)), params)
        println("News store: " + storage.getNewsByParams(params, 1, 10).map { "${it.id} ${it.header}" })

        val blocksType = object : TypeToken<List<BlockElementResponseObject>>() {}.type
        // Only the block-list adapter is registered, so fromJson must be given this same list
        // type.
        val gson = GsonBuilder().registerTypeAdapter(blocksType, NewsBlocksDeserializer()).create()
        val blocks: List<BlockElementResponseObject> = gson.fromJson(ARTICLE, blocksType)
        // The prefix and separator put each block on its own indented line.
        println("Article blocks: " + blocks.joinToString("\n  ", "\n  "))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val review = AppReviewController(activity, FakeReviewManager(activity))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = DelegatingAdapter(listOf(AppRateItem), listOf(AppRateAdapter(AppRateController(review), review)))
        // Exact specs make the list lay out its one row so it can be read as child 0.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        println("App-rate row: " + row.texts())
        row.findViewById<View>(R.id.positiveButton).performClick()
        // Prints the row again to show the step that Yes moved it to.
        println("App-rate row after Yes: " + row.texts())

        WidgetStore(app).apply {
            // Stored under widget id 1 before any widget exists: opaque, colour icons and a light
            // theme. The info is a clear sky at 18 °C, wind 3 m/s, pressure 752 mmHg and humidity
            // 64 %.
            saveConfig(1, WidgetConfig(0, false, true))
            saveInfo(1, WidgetInfo("clear", 18, "Novosibirsk", "08:15", 3, 752, 64))
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creates one widget of the 4x1 info provider with this layout and keeps its id.
        val id = widgets.createWidgets(WeatherWidgetProvider4x1Info::class.java, R.layout.weather_widget_4x1_info, 1)[0]
        // Lets work queued on the main looper run before the widget view is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("4x1 widget $id title: " + widgets.getViewFor(id).findViewById<TextView>(R.id.title).text)

        val navigator = object : Navigator {}
        val component = NewsComponent.createComponent(object : NewsDependencies {
            override fun navigator() = navigator
        }, app)
        // === checks identity, so true means the very object that was passed in.
        println("News component hands on the host's navigator: " + (component.getNavigator() === navigator))
    }

    private fun View.texts() = listOf(R.id.question, R.id.positiveButton, R.id.negativeButton)
        .map { findViewById<TextView>(it).text.toString() }

    private companion object {
        /**
         * The last block has an unknown type, which the deserializer leaves out of the result.
         */
        const val ARTICLE = """[
            {"type": "text", "value": {"text": "The bridge opens on Monday."}},
            {"type": "formattedText", "value": {"text": "See also: traffic", "formats": ["reference"]}},
            {"type": "wquote", "media": {"title": "It is safe now", "author": "The mayor"}},
            {"type": "unknown", "value": {}}
        ]"""
    }
}
