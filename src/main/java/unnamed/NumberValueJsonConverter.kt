/*
 * Converts NumberValue to and from JSON, with serialize and deserialize forwarding straight to
 * write and parse.
 */
package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONObject

class NumberValueJsonConverter(private val component: ComponentRegistry) : EntityReader<NumberValue>, EntityWriter<NumberValue> {

    override fun serialize(context: ParsingEnvironment, value: NumberValue): JSONObject? {
        return write(context, value)
    }

    override fun deserialize(context: ParsingEnvironment, data: JSONObject): NumberValue {
        return parse(context, data)
    }

    @Throws(ParsingException::class)
    fun write(context: ParsingEnvironment, value: NumberValue): JSONObject {
        val json = JSONObject()
        // Output has the shape {"type": "number", "value": <expression>}; parse never reads "type"
        // back.
        JsonValues.write(context, json, "type", "number")
        JsonExpressions.writeExpression(context, json, "value", value.value)
        return json
    }

    @Throws(ParsingException::class)
    fun parse(context: ParsingEnvironment, data: JSONObject): NumberValue {
        // Reads "value" as a double expression, converting JSON numbers through NUMBER_TO_DOUBLE;
        // failures surface as the declared ParsingException.
        val value = JsonExpressions.readExpression(
            context,
            data,
            "value",
            TypeHelpers.DOUBLE,
            ValueConverters.NUMBER_TO_DOUBLE
        )
        return NumberValue(value)
    }
}
