/*
 * Holds template fields for a set-variable action's value and variable name, and builds its JSON
 * through a serializer taken from the parser registry. Only the primary constructor yields
 * instances.
 */
package unnamed

import org.json.JSONObject

class VariableTemplate(
    @JvmField val value: TemplateField<TypedValueTemplate>,
    @JvmField val variableName: TemplateField<Expression<String>>
) : JsonSerializable, JsonTemplate<SetVariableAction> {

    constructor(
        env: ParsingEnvironment,
        parent: VariableTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) : this(TemplateField.nullField(false), TemplateField.nullField(false)) {
        // The delegating call with null fields runs first, and this throw then ends construction,
        // so no object ever comes out of this constructor.
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    /**
     * Reads the serializer's value on each call and passes it the registry context along with this
     * template.
     */
    override fun toJson(): JSONObject {
        return ParserRegistry.component().setVariableTemplateSerializer().value
            .serialize(ParserRegistry.context(), this)
    }

    companion object {
        private val CREATOR: (ParsingEnvironment, JSONObject) -> VariableTemplate =
            { env, it -> VariableTemplate(env, json = it) }
    }
}
