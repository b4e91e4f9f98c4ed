/*
 * Models a radial gradient as a center on each axis, a radius, and colors given either as
 * positioned stops or as a plain color list, with both lists optional. isEquivalent compares two
 * gradients by the values their expressions resolve to, using each side's own resolver. hash sums
 * the hashes of the parts and caches the total. Serialization in both directions goes through
 * parsers fetched from ParserRegistry, so fromJson and toJson depend on that registry being
 * available. ColorStop follows the same pattern for a single color at a position.
 */
package unnamed

import org.json.JSONObject

class RadialGradient(
    @JvmField val centerX: GradientCenter = defaultCenterX,
    @JvmField val centerY: GradientCenter = defaultCenterY,
    @JvmField val stops: List<ColorStop>? = null,
    @JvmField val colors: ExpressionList<Int>? = null,
    @JvmField val radius: GradientRadius = defaultRadius
) : JsonSerializable, Hashable {

    /**
     * Filled by the first hash() call and never reset, so later calls return the stored value.
     */
    private var hashCache: Int? = null

    /**
     * Fields are checked in order, and the first mismatch returns false. For example, stop lists
     * of sizes 2 and 3 fail the size check before any stop is resolved.
     */
    fun isEquivalent(other: RadialGradient?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean {
        if (other == null) {
            return false
        }
        if (!this.centerX.isEquivalent(other.centerX, resolver, otherResolver) || !this.centerY.isEquivalent(other.centerY, resolver, otherResolver)) {
            return false
        }
        val stops = this.stops
        val otherStops = other.stops
        // A null stops list matches only another null list, and non-null lists must match element
        // by element at the same index.
        if (stops != null) {
            if (otherStops == null) {
                return false
            }
            if (stops.size != otherStops.size) {
                return false
            }
            var index = 0
            for (stop in stops) {
                if (!stop.isEquivalent(otherStops.get(index), resolver, otherResolver)) {
                    return false
                }
                index++
            }
        } else if (other.stops != null) {
            return false
        }
        // If this color list exists but evaluates to null, control falls to the else check. The
        // result then depends only on whether the other side has a color list.
        val values = this.colors?.evaluate(resolver)
        if (this.colors != null && values != null) {
            val otherValues = other.colors?.evaluate(otherResolver)
            if (other.colors == null || otherValues == null) {
                return false
            }
            // Colors are compared as resolved integers in order, so [1, 2] and [2, 1] are not
            // equivalent.
            if (values.size != otherValues.size) {
                return false
            }
            var index = 0
            for (value in values) {
                if (value != otherValues.get(index)) {
                    return false
                }
                index++
            }
        } else if (other.colors != null) {
            return false
        }
        return this.radius.isEquivalent(other.radius, resolver, otherResolver)
    }

    override fun hash(): Int {
        val num = hashCache
        if (num != null) {
            return num
        }
        // Stop hashes are added together, so reordering the stops leaves the hash unchanged, even
        // though isEquivalent treats reordered stops as different.
        var h = RadialGradient::class.hashCode() + this.centerX.hash() + this.centerY.hash()
        val list = this.stops
        if (list != null) {
            var i = 0
            for (obj in list) {
                i += obj.hash()
            }
            h += i
        }
        // The color list contributes its object hashCode rather than its resolved values, a null
        // list adds 0, and Int overflow wraps.
        val result = h + (colors?.hashCode() ?: 0) + this.radius.hash()
        this.hashCache = result
        return result
    }

    override fun toJson(): JSONObject {
        return ParserRegistry.component().radialGradientParser().value.serialize(ParserRegistry.context(), this)
    }

    companion object Companion {
        /**
         * Both centers default to a relative value of 0.5, and the radius defaults to the
         * farthest-corner extent.
         */
        private val defaultCenterX = GradientCenter.Relative(RelativeCenter(Expression.constant(0.5)))
        private val defaultCenterY = GradientCenter.Relative(RelativeCenter(Expression.constant(0.5)))
        private val defaultRadius = GradientRadius.Relative(RelativeRadius(Expression.constant(RelativeRadius.Extent.FARTHEST_CORNER)))

        private val CREATOR: (ParsingEnvironment, JSONObject) -> RadialGradient = RadialGradientCreator

        fun fromJson(env: ParsingEnvironment, json: JSONObject): RadialGradient {
            return ParserRegistry.component().radialGradientParser().value.deserialize(env, json)
        }
    }

    class ColorStop(
        @JvmField val color: Expression<Int>,
        @JvmField val position: Expression<Double>
    ) : JsonSerializable, Hashable {

        private var hashCache: Int? = null

        fun isEquivalent(other: ColorStop?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean {
            if (other == null) {
                return false
            }
            // Color and position must both resolve equal, and positions are Double values compared
            // with ==, so 0.5 and 0.50000001 differ.
            return this.color.evaluate(resolver) == other.color.evaluate(otherResolver) && this.position.evaluate(resolver) == other.position.evaluate(otherResolver)
        }

        override fun hash(): Int {
            val num = hashCache
            if (num != null) {
                return num
            }
            // Hashes the expressions themselves rather than their resolved values, and caches the
            // sum in the same way as the outer class.
            val h = ColorStop::class.hashCode() + this.color.hashCode() + this.position.hashCode()
            this.hashCache = h
            return h
        }

        override fun toJson(): JSONObject {
            return ParserRegistry.component().colorStopParser().value.serialize(ParserRegistry.context(), this)
        }

        companion object Companion {
            private val CREATOR: (ParsingEnvironment, JSONObject) -> ColorStop = ColorStopCreator

            fun fromJson(env: ParsingEnvironment, json: JSONObject): ColorStop {
                return ParserRegistry.component().colorStopParser().value.deserialize(env, json)
            }
        }
    }
}
