/*
 * Drives the app-rate row through a real RecyclerView under Robolectric, with a FakeReviewManager
 * wrapped so that each launch is recorded and the request can be made to fail. Flow state lives in
 * the controllers built once per test, not in the holder, so a row that row() binds later shows
 * the step the earlier clicks reached. Yes leads to a rate question whose Agree launches the
 * review. No leads to a feedback question whose buttons either send a mail intent or just dismiss.
 * Each tested path ends with the row dismissed.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.lib.core.R

@RunWith(RobolectricTestRunner::class)
class AppRateAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val fake = FakeReviewManager(activity)
    private var failRequest = false
    private val launches = mutableListOf<Task<Void>>()
    /**
     * Delegates everything to fake except the two calls overridden below.
     */
    private val manager = object : ReviewManager by fake {
        // A failed task stands in for a request error, so launchReviewFlow is never reached.
        override fun requestReviewFlow(): Task<ReviewInfo> =
            if (failRequest) Tasks.forException(IllegalStateException()) else fake.requestReviewFlow()
        override fun launchReviewFlow(a: Activity, info: ReviewInfo) = fake.launchReviewFlow(a, info).also { launches += it }
    }
    private val review = AppReviewController(activity, manager)
    /**
     * One controller pair serves every row this adapter binds, which is what lets a rebind keep
     * the flow's state.
     */
    private val adapter = DelegatingAdapter(listOf(AppRateItem), listOf(AppRateAdapter(AppRateController(review), review)))

    /** The row in a freshly laid out list: every call binds a new holder. */
    private fun row(): View {
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        // Exact 1080 by 1920 specs give the list room to lay out its single AppRateItem as child
        // 0.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Runs work that binding posted to the main looper before the row is read.
        idle()
        return rv.getChildAt(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun View.texts() = listOf(R.id.question, R.id.positiveButton, R.id.negativeButton)
        .map { findViewById<TextView>(it).text.toString() }

    /**
     * Idles after the click so that work the click queued on the main looper has run before the
     * next check.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun View.assertDismissed() {
        // Dismissed hides the question and both buttons but keeps bottomDivider visible.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.question, R.id.positiveButton, R.id.negativeButton, R.id.bottomDivider)
                .map { findViewById<View>(it).visibility })
    }

    @Test
    fun yesThenAgreeLaunchesReviewAndDismisses() {
        val row = row()
        assertEquals(listOf("Do you like News?", "Yes", "No"), row.texts())
        row.click(R.id.positiveButton)
        assertEquals(listOf("Rate the app?", "Agree", "Don't want"), row.texts())
        // A freshly bound holder shows the same second question, so the step is held outside the
        // view.
        assertEquals(listOf("Rate the app?", "Agree", "Don't want"), row().texts())
        // Agree on a new holder still reaches the review flow through the shared controller.
        row().click(R.id.positiveButton)
        assertEquals(1, launches.size)
        assertTrue(launches[0].isSuccessful)
        row().assertDismissed()
    }

    @Test
    fun noThenWontSayDismissesAndStaysDismissedOnRebind() {
        val row = row()
        row.click(R.id.negativeButton)
        assertEquals(listOf("What is wrong?", "I'll report", "Won't say"), row.texts())
        row.click(R.id.negativeButton)
        row.assertDismissed()
        row().assertDismissed()
        assertTrue(launches.isEmpty())
    }

    @Test
    fun illReportOpensFeedbackMail() {
        val row = row()
        row.click(R.id.negativeButton)
        row.click(R.id.positiveButton)
        // Takes the intent the click started, which is a mail compose action and not the review.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:feedback@news.example", intent.dataString)
        row.assertDismissed()
    }

    @Test
    fun failedReviewRequestStillDismisses() {
        // Set before any click so that whichever call requests the review flow gets a failed task.
        failRequest = true
        val row = row()
        row.click(R.id.positiveButton)
        row.click(R.id.positiveButton)
        assertTrue(launches.isEmpty())
        row.assertDismissed()
    }
}
