/*
 * Model and helper types for Div actions. Handlers receive a TypedAction (a container request or a
 * focus request) together with the Div2View and an expression resolver. TreeVisitor walks a
 * DivData state's tree of blocks depth first and builds each node's ElementPath as it descends.
 * Two View extensions show and hide the soft keyboard.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.Div2View

interface ActionHandler {
    /** True when this handler took the action. */
    fun handleAction(id: String?, action: TypedAction, view: Div2View, resolver: ExpressionResolver): Boolean
}

sealed class TypedAction {
    class ContainerRequest(val value: ContainerRequestAction?) : TypedAction()

    class FocusElement(private val value: FocusElementAction) : TypedAction() {
        fun value() = value
    }
}

class ActionItem(val action: TypedAction, val id: String? = null)

class FocusElementAction(val elementId: Expression<String>)

/** Sends the variables of the container [containerId] with the request that [spec] describes. */
class ContainerRequestAction(
    val containerId: Expression<String>,
    val spec: RequestSpec,
    val primaryActions: List<ActionItem>? = null,
    val secondaryActions: List<ActionItem>? = null,
)

class RequestSpec(
    val url: Expression<String>,
    val method: Expression<String>,
    val headers: List<RequestHeader>? = null,
)

class RequestHeader(val name: Expression<String>, val value: Expression<String>)

class DivVariable(val name: String)

object VariableNames {
    fun nameOf(variable: DivVariable) = variable.name
}

class DivData(val states: List<State>) {
    class State(val stateId: Long, val div: DivNode)
}

class DivNode(private val value: Block) {
    fun value() = value

    class Block(
        val id: String? = null,
        private val variables: List<DivVariable>? = null,
        val items: List<DivNode> = emptyList(),
    ) {
        fun variables() = variables
    }
}

/** A node's place in the tree: the state id, then the ids (or indexes) of the nodes down to it. */
class ElementPath private constructor(private val segments: List<String>) {
    /**
     * Example: state 5, then a child with id header, then that node's third child with no id,
     * gives "5/header/2".
     */
    fun fullPath() = segments.joinToString("/")

    /**
     * Returns a new path and leaves the receiver unchanged, so every sibling branches from the
     * same parent path.
     */
    fun child(segment: String) = ElementPath(segments + segment)

    companion object {
        fun fromState(state: DivData.State) = ElementPath(listOf(state.stateId.toString()))
    }
}

abstract class TreeVisitor<T> {
    abstract fun defaultVisit(block: DivNode, context: BindingContext, path: ElementPath): T

    /** Visits [block], then its children depth first. */
    fun visit(block: DivNode, context: BindingContext, path: ElementPath): T =
        defaultVisit(block, context, path).also {
            // A child with no id is named by its index among its siblings. The children's visit
            // results are dropped, so only the root's defaultVisit result is returned.
            block.value().items.forEachIndexed { i, child ->
                visit(child, context, path.child(child.value().id ?: "$i"))
            }
        }
}

fun View.hideKeyboard() {
    // Hides the keyboard for the window this view is attached to; flag 0 requests no special
    // hiding mode.
    inputMethods().hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // SHOW_IMPLICIT asks for the keyboard without forcing it, and the request only takes effect
    // when this view has input focus.
    inputMethods().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

private fun View.inputMethods() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
