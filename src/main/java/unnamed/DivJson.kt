package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONArray
import org.json.JSONObject

/** The environment parsers and templates run in; it carries nothing the model needs yet. */
class ParsingEnvironment

interface Hashable {
    fun hash(): Int
}

interface JsonSerializable {
    fun toJson(): JSONObject
}

/** An unresolved template of a model of type [T]. */
interface JsonTemplate<T>

/** A template field: [value] is null when the template leaves the field out. */
class TemplateField<out T>(@JvmField val overridable: Boolean, @JvmField val value: T? = null) {
    companion object {
        /**
         * The field has no value and only records whether it may be overridden.
         */
        fun <T> nullField(overridable: Boolean): TemplateField<T> = TemplateField(overridable)
    }
}

interface EntityReader<T> {
    fun deserialize(context: ParsingEnvironment, data: JSONObject): T
}

interface EntityWriter<T> {
    fun serialize(context: ParsingEnvironment, value: T): JSONObject?
}

object ParsingErrors {
    fun templateNotFound(json: JSONObject, templateId: String): ParsingException =
        ParsingException("Template '$templateId' not found", json)
}

abstract class ExpressionFunction {
    abstract fun name(): String
}

object JsonValues {
    /** Puts [value] under [key]; a null value is left out. */
    fun write(context: ParsingEnvironment, json: JSONObject, key: String, value: Any?) {
        // JSONObject.put with null would remove the key, so skipping it keeps any earlier value.
        if (value != null) json.put(key, value)
    }
}

/** Checks that a converted JSON value has the type [T]. */
class TypeHelper<T : Any>(private val type: Class<T>) {
    /**
     * isInstance checks the exact boxed class, so an Integer fails the DOUBLE helper. Numbers must
     * pass through NUMBER_TO_DOUBLE first.
     */
    fun cast(value: Any?): T? = if (type.isInstance(value)) type.cast(value) else null
}

object TypeHelpers {
    /**
     * Boxed classes are used, because converted values arrive as Any.
     */
    val DOUBLE = TypeHelper(Double::class.javaObjectType)
    val COLOR = TypeHelper(Int::class.javaObjectType)
    val EXTENT = TypeHelper(RelativeRadius.Extent::class.java)
}

/** Maps a JSON value to a model value (null when it does not fit) and back. */
object ValueConverters {
    /**
     * Any Number is accepted, for example 3 gives 3.0; other types give null.
     */
    val NUMBER_TO_DOUBLE: (Any) -> Any? = { (it as? Number)?.toDouble() }

    /** Colours are "#RRGGBB" or "#AARRGGBB" strings. */
    val STRING_TO_COLOR: (Any) -> Any? = { v ->
        (v as? String)?.takeIf { it.startsWith("#") && (it.length == 7 || it.length == 9) }?.let { s ->
            s.substring(1).toLongOrNull(16)?.let { (if (s.length == 7) it or 0xFF000000 else it).toInt() }
        }
    }
    /**
     * COLOR_TO_STRING always writes eight digits with alpha first. For example, "#112233" reads as
     * 0xFF112233, which is written back as "#FF112233". toInt keeps the low 32 bits, so
     * "#80FF0000" becomes a negative Int.
     */
    val COLOR_TO_STRING: (Int) -> Any? = { "#%08X".format(it) }

    /** Enums are written as their lower-case names, e.g. "farthest_corner", "dp". */
    val STRING_TO_EXTENT: (Any) -> Any? = { v -> RelativeRadius.Extent.values().firstOrNull { it.name.lowercase() == v } }
    /**
     * This is the inverse of STRING_TO_EXTENT, which compares lower-case names.
     */
    val ENUM_TO_STRING: (Enum<*>) -> Any? = { it.name.lowercase() }
}

/**
 * Reads and writes expressions: a variable reference is the string "@{name}" (see Expression),
 * any other value is a constant, converted by a ValueConverters function and checked by a TypeHelper.
 */
object JsonExpressions {
    /**
     * The match is greedy and must cover the whole string. "@{a}}" gives the name "a}", and "x
     * @{a}" is a constant.
     */
    private val VARIABLE = Regex("@\\{(.+)}")

    fun <T : Any> readExpression(
        context: ParsingEnvironment, json: JSONObject, key: String, type: TypeHelper<T>, converter: (Any) -> Any? = { it }
    ): Expression<T> {
        // opt gives null only for a missing key. A JSON null arrives as JSONObject.NULL and then
        // fails the type check.
        val raw = json.opt(key) ?: throw ParsingException("Value for '$key' is missing", json)
        return parse(raw, type, converter) ?: throw ParsingException("Value '$raw' for '$key' is not valid", json)
    }

    fun <T : Any> readOptionalExpression(
        context: ParsingEnvironment, json: JSONObject, key: String, type: TypeHelper<T>, converter: (Any) -> Any? = { it }
    ): Expression<T>? = if (json.has(key)) readExpression(context, json, key, type, converter) else null

    fun <T : Any> readExpressionList(
        context: ParsingEnvironment, json: JSONObject, key: String, type: TypeHelper<T>, converter: (Any) -> Any? = { it }
    ): ExpressionList<T>? {
        // A missing key or a non-array value gives null rather than an empty list. One invalid
        // item fails the whole list.
        val array = json.optJSONArray(key) ?: return null
        return ExpressionList(List(array.length()) {
            parse(array.get(it), type, converter) ?: throw ParsingException("Item $it of '$key' is not valid", json)
        })
    }

    /** Puts the expression under [key]; a null expression is left out. */
    fun <T> writeExpression(
        context: ParsingEnvironment, json: JSONObject, key: String, expression: Expression<T>?, converter: (T) -> Any? = { it }
    ) {
        if (expression != null) json.put(key, toJson(expression, converter))
    }

    fun <T> writeExpressionList(
        context: ParsingEnvironment, json: JSONObject, key: String, list: ExpressionList<T>?, converter: (T) -> Any? = { it }
    ) {
        if (list != null) json.put(key, JSONArray(list.items.map { toJson(it, converter) }))
    }

    private fun <T : Any> parse(raw: Any, type: TypeHelper<T>, converter: (Any) -> Any?): Expression<T>? {
        (raw as? String)?.let { VARIABLE.matchEntire(it) }?.let { return Expression.variable(it.groupValues[1]) }
        return type.cast(converter(raw))?.let { Expression.constant(it) }
    }

    private fun <T> toJson(expression: Expression<T>, converter: (T) -> Any?): Any? =
        if (expression is Expression.Variable) "@{${expression.name}}"
        else converter((expression as Expression.Constant<T>).value)
}
