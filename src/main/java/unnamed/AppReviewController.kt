package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

import ru.fenroria.news.lib.core.R

/**
 * The store's in-app review, through the [reviewManager] its creator hands in, and the feedback e-mail.
 */
class AppReviewController(private val activity: Activity, private val reviewManager: ReviewManager) {

    private var reviewInfo: ReviewInfo? = null

    /** Requests the review; if the request fails, [launchReview] does nothing. */
    fun prepareReview() {
        // Only success is handled, so a failed request leaves reviewInfo null.
        reviewManager.requestReviewFlow().addOnSuccessListener { reviewInfo = it }
    }

    fun launchReview() {
        reviewInfo?.let { reviewManager.launchReviewFlow(activity, it) }
        // Each ReviewInfo is used once; launching again needs a new prepareReview.
        reviewInfo = null
    }

    fun sendFeedback() {
        val address = activity.getString(R.string.app_rate_feedback_email)
        // SENDTO with a mailto Uri matches only e-mail apps. With none installed, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    }
}
