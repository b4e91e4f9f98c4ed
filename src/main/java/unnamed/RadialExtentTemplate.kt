/*
 * Holds one template field for a radial extent expression and serializes itself through the
 * registry's radial extent template parser.
 */
package unnamed

import org.json.JSONObject

class RadialExtentTemplate(
    @JvmField val value: TemplateField<Expression<RelativeRadius.Extent>>
) : JsonSerializable, JsonTemplate<RelativeRadius> {

    /**
     * This constructor fits the JSON template signature but always throws, so instances must be
     * built through the primary constructor.
     */
    constructor(
        env: ParsingEnvironment, parent: RadialExtentTemplate? = null, topLevel: Boolean = false, json: JSONObject
    ) : this(
        TemplateField.nullField(false)
    ) {
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    override fun toJson(): JSONObject {
        return ParserRegistry.component().radialExtentTemplateParser().value.serialize(ParserRegistry.context(), this)
    }

    companion object Companion {
        private val CREATOR: (ParsingEnvironment, JSONObject) -> RadialExtentTemplate = RadialExtentCreator
    }
}
