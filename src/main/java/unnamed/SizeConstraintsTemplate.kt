/*
 * Holds the template form of size constraints: a constrained flag plus nested max and min size
 * templates, each made of a unit and a value. All fields are TemplateField wrappers. toJson on
 * either class passes the object, together with ParserRegistry's context, to the matching writer
 * fetched from ParserRegistry's component.
 */
package unnamed

import org.json.JSONObject

class SizeConstraintsTemplate(
    @JvmField val constrained: TemplateField<Expression<Boolean>>,
    @JvmField val maxSize: TemplateField<SizeValueTemplate>,
    @JvmField val minSize: TemplateField<SizeValueTemplate>
) : JsonSerializable, JsonTemplate<SizeConstraints> {
    /**
     * Nested template for one size bound; its unit field may hold a null expression, while value
     * must hold a Long expression.
     */
    class SizeValueTemplate(
        @JvmField val unit: TemplateField<Expression<SizeUnit>?>,
        @JvmField val value: TemplateField<Expression<Long>>
    ) : JsonSerializable, JsonTemplate<SizeConstraints.SizeValue> {

        /**
         * This constructor matches the env/parent/topLevel/json parsing signature but always
         * throws after delegating to null fields, so usable instances come only from the primary
         * constructor.
         */
        constructor(
            env: ParsingEnvironment,
            parent: SizeValueTemplate? = null,
            topLevel: Boolean = false,
            json: JSONObject
        ) : this(TemplateField.nullField(false), TemplateField.nullField(false)) {
            throw UnsupportedOperationException("Do not use this constructor directly.")
        }

        companion object {
            private val DEFAULT_UNIT = Expression.constant<SizeUnit>(SizeUnit.DP)
            private val PARSER = {
                    env: ParsingEnvironment, json: JSONObject ->
                SizeValueTemplate(env, null, false, json)
            }
        }

        override fun toJson(): JSONObject {
            // The registered writer is cast to SizeConstraintsJson.SizeValueTemplateWriter; a
            // writer of any other type would fail here with ClassCastException.
            return (ParserRegistry.component().sizeValueTemplateWriter().value as SizeConstraintsJson.SizeValueTemplateWriter)
                .serialize(ParserRegistry.context(), this)
        }
    }

    /**
     * Like the nested one, this parsing-shaped constructor always throws, so templates must be
     * built through the primary constructor with ready fields.
     */
    constructor(
        env: ParsingEnvironment,
        parent: SizeConstraintsTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) : this(TemplateField.nullField(false), TemplateField.nullField(false), TemplateField.nullField(false)) {
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    companion object {
        private val PARSER = {
                env: ParsingEnvironment, json: JSONObject ->
            SizeConstraintsTemplate(env, null, false, json)
        }
    }

    override fun toJson(): JSONObject {
        // The registered writer is cast to SizeConstraintsTemplateWriter; a writer of any other
        // type would fail here with ClassCastException.
        return (ParserRegistry.component().sizeConstraintsTemplateWriter().value as SizeConstraintsTemplateWriter)
            .serialize(ParserRegistry.context(), this)
    }

}
