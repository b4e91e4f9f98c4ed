// Stands for the variable resolver that DivKit's renderer hands to the actions: values from a map.
package unnamed

/** Resolves variables from a map; the map is read on each call, so later changes show through. */
class MapExpressionResolver(private val variables: Map<String, Any?> = emptyMap()) : ExpressionResolver {
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(name: String): T? = variables[name] as T?
}
