/*
 * Models a radial gradient's centre and radius as values backed by expressions, and can compare
 * two gradients even when their variables come from different resolvers. GradientCenter and
 * GradientRadius each have one subclass, Relative, which wraps a RelativeCenter or RelativeRadius.
 * Their isEquivalent calls pass down to those wrappers, which evaluate both expressions and
 * compare the results. Each hash adds the wrapping class's hashCode to the wrapped value's hash.
 * TypedValueTemplate writes itself through the single shared context of ParserRegistry.
 */
package unnamed

import org.json.JSONObject

sealed class GradientCenter : Hashable {
    /**
     * Each side is resolved with its own resolver, so one gradient can be checked against another
     * that was bound to a different set of variables.
     */
    abstract fun isEquivalent(other: GradientCenter?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean

    class Relative(@JvmField val value: RelativeCenter) : GradientCenter() {
        /**
         * Returns false whenever other is null or is not also a Relative.
         */
        override fun isEquivalent(other: GradientCenter?, resolver: ExpressionResolver, otherResolver: ExpressionResolver) =
            other is Relative && value.isEquivalent(other.value, resolver, otherResolver)

        override fun hash() = Relative::class.hashCode() + value.hash()
    }
}

/** A centre as a fraction of the axis. */
class RelativeCenter(@JvmField val value: Expression<Double>) : Hashable {
    fun isEquivalent(other: RelativeCenter?, resolver: ExpressionResolver, otherResolver: ExpressionResolver) =
        other != null && value.evaluate(resolver) == other.value.evaluate(otherResolver)

    /**
     * The hash is taken from the expression object itself, not from its evaluated value, so it
     * needs no resolver to compute.
     */
    override fun hash() = RelativeCenter::class.hashCode() + value.hashCode()
}

sealed class GradientRadius : Hashable {
    abstract fun isEquivalent(other: GradientRadius?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean

    class Relative(@JvmField val value: RelativeRadius) : GradientRadius() {
        override fun isEquivalent(other: GradientRadius?, resolver: ExpressionResolver, otherResolver: ExpressionResolver) =
            other is Relative && value.isEquivalent(other.value, resolver, otherResolver)

        override fun hash() = Relative::class.hashCode() + value.hash()
    }
}

/** A radius that reaches the nearest or farthest side or corner. */
class RelativeRadius(@JvmField val value: Expression<Extent>) : Hashable {
    enum class Extent { FARTHEST_CORNER, NEAREST_CORNER, FARTHEST_SIDE, NEAREST_SIDE }

    /**
     * Compares the evaluated Extent values, so two different expressions that both resolve to
     * FARTHEST_SIDE count as equivalent.
     */
    fun isEquivalent(other: RelativeRadius?, resolver: ExpressionResolver, otherResolver: ExpressionResolver) =
        other != null && value.evaluate(resolver) == other.value.evaluate(otherResolver)

    override fun hash() = RelativeRadius::class.hashCode() + value.hashCode()
}

/** Resolved form of SizeConstraintsTemplate. */
class SizeConstraints {
    class SizeValue
}

enum class SizeUnit { DP, SP, PX }

/** Resolved form of VariableTemplate. */
class SetVariableAction

/** A typed value in a template: {"type": type, "value": expression}; an absent value is left out. */
class TypedValueTemplate(@JvmField val type: String, @JvmField val value: TemplateField<Expression<*>>) : JsonSerializable {
    override fun toJson(): JSONObject {
        val json = JSONObject()
        JsonValues.write(ParserRegistry.context(), json, "type", type)
        // The two fields go through different writers: type through JsonValues, and value through
        // the expression writer, which receives the wrapped expression and not the template field.
        JsonExpressions.writeExpression(ParserRegistry.context(), json, "value", value.value)
        return json
    }
}

class NumberValue(@JvmField val value: Expression<Double>)
