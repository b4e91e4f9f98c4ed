/*
 * Handles only focus-element actions and returns false for any other, so those stay unhandled
 * here; a matched action is always reported as handled.
 */
package unnamed

import android.view.View
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.widgets.DivInputView

class FocusActionHandler : ActionHandler {
    override fun handleAction(
        scopeId: String?,
        action: TypedAction,
        view: Div2View,
        resolver: ExpressionResolver
    ): Boolean {
        if (action is TypedAction.FocusElement) {
            fun Div2View.focusByTag(action: FocusElementAction, resolver: ExpressionResolver) {
                val tag = action.elementId.evaluate(resolver)
                // Tries a tag search first, then the view lookup; if both miss, the helper returns
                // without focusing anything.
                val target = findViewWithTag<View>(tag)
                    ?: viewComponent.viewLookup().viewById(tag) ?: return
                target.requestFocus()
                // Hides the keyboard for any target, then shows it again only when the target is
                // an input view.
                target.hideKeyboard()
                if (target is DivInputView) target.showKeyboard()
            }
            view.focusByTag(action.value(), resolver)
            return true
        }
        return false
    }
}
