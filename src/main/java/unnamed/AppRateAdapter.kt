/*
 * Supplies a list-item delegate that shows an in-feed app rating card whenever the item at a
 * position is an AppRateItem. Each created holder shares the adapter's rate and review
 * controllers. Binding attaches the holder as the rate controller's listener, asks the review
 * controller to prepare a review, and routes both buttons to the controller. The controller then
 * changes the card's text and visibility through the listener callbacks, switching it to a rate
 * prompt or a reasons prompt.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.R

class AppRateAdapter(
    private val appRateController: AppRateController,
    private val appReviewController: AppReviewController
) : ListItemDelegate<List<Any>>() {

    /**
     * Matches only when the element at index i is an AppRateItem, and i must be within the list's
     * bounds.
     */
    override fun isForViewType(items: List<Any>, i: Int): Boolean {
        return items[i] is AppRateItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AppRateViewHolder(
            parent.inflate(R.layout.view_app_rate),
            appRateController,
            appReviewController
        )
    }

    /**
     * Ignores the item and payloads, and the cast assumes the holder was created by
     * onCreateViewHolder in this delegate.
     */
    override fun bindViewHolder(
        items: List<Any>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as AppRateViewHolder).bind()
    }

    private inner class AppRateViewHolder(

        itemView: View,

        private val appRateController: AppRateController,

        private val appReviewController: AppReviewController
    ) : RecyclerView.ViewHolder(itemView), AppRateController.Listener, BindableHolder {

        private val context: Context
        private val negativeButton: MaterialButton
        private val positiveButton: Button
        private val question: TextView
        private val bottomDivider: View

        init {
            context = itemView.context
            negativeButton = itemView.findViewById(R.id.negativeButton)
            positiveButton = itemView.findViewById(R.id.positiveButton)
            question = itemView.findViewById(R.id.question)
            bottomDivider = itemView.findViewById(R.id.bottomDivider)
        }

        /**
         * The bottom divider is left as it was, so hiding the buttons and question does not hide
         * it.
         */
        override fun setButtonsVisible(visible: Boolean) {
            negativeButton.setVisible(visible)
            positiveButton.setVisible(visible)
            question.setVisible(visible)
        }

        override fun showReasons() {
            question.text = context.getString(R.string.whats_wrong)
            positiveButton.text = context.getString(R.string.ill_report)
            negativeButton.text = context.getString(R.string.wont_say)
        }

        override fun showRatePrompt() {
            question.text = context.getString(R.string.rate_the_app)
            positiveButton.text = context.getString(R.string.agree)
            negativeButton.text = context.getString(R.string.dont_want)
        }

        override fun onDismiss() {
            appRateController.dismiss()
        }

        override fun bindData() {
            // The app name is read from the application context, which must be a CoreApp, or the
            // cast throws ClassCastException.
            question.text = context.getString(R.string.do_you_like_the_app, (context.applicationContext as CoreApp).getAppName())
            positiveButton.text = context.getString(R.string.yes)
            negativeButton.text = context.getString(R.string.no)
        }

        /**
         * Runs on every bind, and setOnClickListener replaces any earlier click handler instead of
         * adding a second one.
         */
        fun bind() {
            appRateController.attach(this)
            appReviewController.prepareReview()
            positiveButton.setOnClickListener { appRateController.onPositiveClick() }
            negativeButton.setOnClickListener { appRateController.onNegativeClick() }
        }
    }
}
