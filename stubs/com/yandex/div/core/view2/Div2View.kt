// Stands in for DivKit's renderer: the root view of a Div layout, with the calls the action handlers make.
package com.yandex.div.core.view2

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import java.util.concurrent.Future
import unnamed.ActionHandler
import unnamed.ActionItem
import unnamed.DivData
import unnamed.ExpressionResolver

class Div2View(context: Context, val bindingContext: BindingContext) : FrameLayout(context) {
    var divData: DivData? = null
    val actionHandlers = mutableListOf<ActionHandler>()
    val errors = mutableListOf<Throwable>()
    val loadReferences = mutableListOf<Pair<Future<*>, View>>()
    val viewComponent = ViewComponent()

    fun reportError(error: Throwable) {
        errors += error
    }

    /** Keeps a pending load that belongs to [view]. */
    fun addLoadReference(reference: Future<*>, view: View) {
        loadReferences += reference to view
    }

    /** Runs the item through the first handler that takes it. */
    fun handleAction(item: ActionItem, resolver: ExpressionResolver): Boolean =
        actionHandlers.any { it.handleAction(item.id, item.action, this, resolver) }

    inner class ViewComponent {
        fun viewLookup() = ViewLookup()
    }

    inner class ViewLookup {
        /** The view whose resource id is named [id]. */
        fun viewById(id: String): View? = resources.getIdentifier(id, "id", context.packageName)
            .takeIf { it != 0 }?.let { findViewById(it) }
    }
}
