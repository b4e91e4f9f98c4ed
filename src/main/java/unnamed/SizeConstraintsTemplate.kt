package unnamed

import org.json.JSONObject

/**
 * Unresolved template for size constraints. Each field may be empty until resolved.
 */
class SizeConstraintsTemplate(
    @JvmField val constrained: TemplateField<ValueExpression<Boolean>>,
    @JvmField val maxSize: TemplateField<SizeValueTemplate>,
    @JvmField val minSize: TemplateField<SizeValueTemplate>
) : JsonWritable, ResolvableTemplate<SizeConstraints> {
    /**
     * unit is nullable. DEFAULT_UNIT holds a constant of DP.
     */
    class SizeValueTemplate(
        @JvmField val unit: TemplateField<ValueExpression<SizeUnit>?>,
        @JvmField val value: TemplateField<ValueExpression<Long>>
    ) : JsonWritable, ResolvableTemplate<SizeConstraints.SizeValue> {

        constructor(
            env: TemplateEnvironment,
            parent: SizeValueTemplate? = null,
            topLevel: Boolean = false,
            json: JSONObject
        ) : this(TemplateField.empty(false), TemplateField.empty(false)) {
            // This JSON constructor always throws, so PARSER always throws too. Use the primary
            // constructor.
            throw UnsupportedOperationException("Do not use this constructor directly.")
        }

        companion object {
            private val DEFAULT_UNIT = ValueExpression.constant<SizeUnit>(SizeUnit.DP)
            private val PARSER = {
                    env: TemplateEnvironment, json: JSONObject ->
                SizeValueTemplate(env, null, false, json)
            }
        }

        override fun toJson(): JSONObject {
            // The cast throws ClassCastException if the registered writer is a different type.
            return (JsonComponents.component().sizeValueTemplateWriter().value as SizeConstraintsJson.SizeValueTemplateWriter)
                .serialize(JsonComponents.context(), this)
        }
    }

    constructor(
        env: TemplateEnvironment,
        parent: SizeConstraintsTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) : this(TemplateField.empty(false), TemplateField.empty(false), TemplateField.empty(false)) {
        // Always throws, as does the PARSER that calls it. Use the primary constructor.
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    companion object {
        private val PARSER = {
                env: TemplateEnvironment, json: JSONObject ->
            SizeConstraintsTemplate(env, null, false, json)
        }
    }

    override fun toJson(): JSONObject {
        // The cast throws ClassCastException if the registered writer is a different type.
        return (JsonComponents.component().sizeConstraintsTemplateWriter().value as SizeConstraintsTemplateWriter)
            .serialize(JsonComponents.context(), this)
    }

}
