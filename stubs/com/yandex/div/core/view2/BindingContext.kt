// Stands in for DivKit's renderer: the binding context of a Div view and its variable scopes.
package com.yandex.div.core.view2

import unnamed.DivNode
import unnamed.ExpressionResolver

class BindingContext(val expressionResolver: ExpressionResolver, val variableScopes: VariableScopes)

/** Local variable values by element path. */
class VariableScopes(private val values: Map<String, Map<String, Any>>) {
    fun scopeFor(path: String, node: DivNode, resolver: ExpressionResolver) =
        VariableController(values[path].orEmpty(), resolver)
}

/** A scope's variables; those it lacks come from the parent resolver. */
class VariableController(private val local: Map<String, Any>, private val parent: ExpressionResolver) {
    fun variableSource() = this

    fun get(name: String): Any? = local[name] ?: parent.get<Any>(name)
}
