/*
 * Handles container-request actions by finding the single div element whose id matches the
 * evaluated container id. It serializes that element's declared variables into a JSON body and
 * sends a request with url, method, headers and body through RequestExecutor. A one-off
 * ContainerResolver visitor walks every state of the view's div data to find the element.
 * ResolvedCallback carries the primary and secondary actions, the view and the resolver to the
 * executor. Missing or ambiguous containers and absent variables are reported on the view rather
 * than thrown.
 */
package unnamed

import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.Div2View
import com.yandex.div.evaluable.MissingVariableException
import org.json.JSONObject

class ContainerActionHandler(
    private val requestExecutor: RequestExecutor,
) : ActionHandler {

    override fun handleAction(
        id: String?,
        action: TypedAction,
        view: Div2View,
        resolver: ExpressionResolver
    ): Boolean {
        // Returning false lets other handlers try the action; this handler claims only container
        // requests whose payload is present and whose container resolves to exactly one element.
        if (action !is TypedAction.ContainerRequest) return false
        val request = action.value ?: return false

        val containerId =
            request.containerId.evaluate(resolver)

        val resolved =
            ContainerResolver(containerId)
                .resolveContainer(view)
                ?: return false

        val (divData, bindingContext, path) = resolved

        val requestConfig = RequestExecutor.Request(
            requestEndpoint = request.spec.url.evaluate(resolver),
            method = request.spec.method.evaluate(resolver).toString(),
            headersOverride = request.spec.headers?.map {
                RequestExecutor.Header(
                    it.name.evaluate(resolver),
                    it.value.evaluate(resolver)
                )
            },
            requestBody = buildRequestBody(
                data = divData,
                context = bindingContext,
                path = path,
                view = view,
            )
        )
        val resultCallback = createCallback(
            primary = request.primaryActions,
            secondary = request.secondaryActions,
            view = view,
            resolver = resolver,
        )

        // The handle returned by execute is registered with the view as a load reference.
        view.addLoadReference(
            requestExecutor.execute(requestConfig, resultCallback),
            view
        )

        return true
    }

    private fun createCallback(
        primary: List<ActionItem>?,
        secondary: List<ActionItem>?,
        view: Div2View,
        resolver: ExpressionResolver,
    ): RequestExecutor.Callback? {
        // No callback is created when both action lists are null or empty; for example, an empty
        // primary list with a null secondary list gives null.
        if (primary.isNullOrEmpty() && secondary.isNullOrEmpty())
            return null

        return ResolvedCallback(
            primary = primary,
            secondary = secondary,
            view = view,
            resolver = resolver,
        )
    }

    private fun buildRequestBody(
        data: DivNode,
        context: BindingContext,
        path: ElementPath,
        view: Div2View,
    ): String {
        // Any missing link (no variables, no scope provider, no controller or no variable source)
        // yields an empty body instead of an error.
        val variables = data.value().variables() ?: return ""
        if (variables.isEmpty()) return ""

        val scopeProvider = context.variableScopes ?: return ""
        val variableController = scopeProvider.scopeFor(
            path.fullPath(),
            data,
            context.expressionResolver,
        ) ?: return ""

        val variableMap = variableController.variableSource() ?: return ""

        return JSONObject().apply {
            variables.forEach { variable ->
                val variableKey = VariableNames.nameOf(variable)
                val value = variableMap.get(variableKey)

                // JSONObject.put returns the object itself, so this check is null only when the
                // variable has no value. That variable is reported and skipped while the rest
                // still go in; for example, variables a and b with only a set give {"a": ...} plus
                // one error.
                if (value?.let { put(variableKey, it) } == null) {
                    view.reportError(MissingVariableException(variableKey))
                }
            }
        }.toString()
    }

    /**
     * Collects every visited node whose id equals containerId; a new resolver is built for each
     * action, so matches starts empty every time.
     */
    private class ContainerResolver(
        private val containerId: String
    ) : TreeVisitor<Unit>() {

        private val matches =
            mutableListOf<Triple<DivNode, BindingContext, ElementPath>>()

        override fun defaultVisit(
            block: DivNode,
            context: BindingContext,
            path: ElementPath
        ) {
            collectMatch(block, context, path)
        }

        private fun collectMatch(
            block: DivNode,
            context: BindingContext,
            path: ElementPath
        ) {
            if (block.value().id == containerId) {
                matches += Triple(block, context, path)
            }
        }

        /**
         * Traverses the view's div tree and returns the single matched container, or null.
         */
        fun resolveContainer(view: Div2View): Triple<DivNode, BindingContext, ElementPath>? {
            val divData = view.divData ?: return null

            // Matches from all states accumulate in one list, so the same id appearing in two
            // states counts as two matches and is rejected below.
            for (entry in divData.states) {
                visit(
                    entry.div,
                    view.bindingContext,
                    ElementPath.fromState(entry)
                )
            }

            return when {
                matches.isEmpty() -> {
                    view.reportError(
                        RuntimeException(
                            "Error resolving container. " +
                                "Elements that respond to id '$containerId' are not found."
                        )
                    )
                    null
                }

                matches.size > 1 -> {
                    view.reportError(
                        RuntimeException(
                            "Error resolving container. " +
                                "Found multiple elements that respond to id '$containerId'."
                        )
                    )
                    null
                }

                else -> matches.first()
            }
        }
    }

    /**
     * Plain holder that hands the action lists, view and resolver to the executor's callback
     * contract.
     */
    private class ResolvedCallback(
        override val primary: List<ActionItem>?,
        override val secondary: List<ActionItem>?,
        override val view: Div2View,
        override val resolver: ExpressionResolver,
    ) : RequestExecutor.Callback
}
