package unnamed

/** The list item that shows the app-rate row. */
object AppRateItem

/**
 * Steps of the app-rate row: the question, then (yes) the rate prompt or (no) the reasons.
 * Remembers the step, so a re-attached listener is shown the current one.
 */
class AppRateController(private val appReviewController: AppReviewController) {

    interface Listener {
        fun setButtonsVisible(visible: Boolean)
        fun showReasons()
        fun showRatePrompt()
        fun onDismiss()
    }

    /**
     * Only dismiss sets DISMISSED. finish leaves the step as it is.
     */
    private enum class Step { QUESTION, RATE_PROMPT, REASONS, DISMISSED }

    private var step = Step.QUESTION
    private var listener: Listener? = null

    /**
     * The current step is replayed to the new listener; QUESTION needs no call.
     */
    fun attach(listener: Listener) {
        this.listener = listener
        when (step) {
            Step.QUESTION -> Unit
            Step.RATE_PROMPT -> listener.showRatePrompt()
            Step.REASONS -> listener.showReasons()
            Step.DISMISSED -> listener.setButtonsVisible(false)
        }
    }

    fun onPositiveClick() {
        when (step) {
            Step.QUESTION -> {
                step = Step.RATE_PROMPT
                listener?.showRatePrompt()
            }
            // Positive on the rate prompt launches the store review, while on the reasons step it
            // opens the feedback e-mail.
            Step.RATE_PROMPT -> finish { appReviewController.launchReview() }
            Step.REASONS -> finish { appReviewController.sendFeedback() }
            Step.DISMISSED -> Unit
        }
    }

    fun onNegativeClick() {
        when (step) {
            Step.QUESTION -> {
                step = Step.REASONS
                listener?.showReasons()
            }
            // Negative on either second step only closes the row.
            Step.RATE_PROMPT, Step.REASONS -> finish {}
            Step.DISMISSED -> Unit
        }
    }

    fun dismiss() {
        step = Step.DISMISSED
        listener?.setButtonsVisible(false)
    }

    /**
     * The action runs before onDismiss, so the listener is told after the review or e-mail is
     * requested.
     */
    private inline fun finish(action: () -> Unit) {
        action()
        listener?.onDismiss()
    }
}
