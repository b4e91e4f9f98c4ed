/*
 * A central registry of JSON readers and writers for radial gradients, colour stops, extents, size
 * constraints and variable templates. ParserRegistry holds one ComponentRegistry and one
 * ParsingEnvironment for the whole process. Each parser is built lazily the first time its Lazy
 * value is read, and the same instance is reused after that. RadialGradientParser finds the
 * colour-stop parser through the registry it was built with, so nested color_map entries go
 * through that same instance. Readers turn JSON fields into Expressions through JsonExpressions,
 * using a type helper and a converter, and writers run the converter the other way.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** Entry point to the built-in parsers and the JSON context they run in. */
object ParserRegistry {
    /**
     * As a Kotlin object, the registry and context are built when ParserRegistry is first used,
     * and every caller shares them.
     */
    private val registry = ComponentRegistry()
    private val context = ParsingEnvironment()

    fun component(): ComponentRegistry = registry

    fun context(): ParsingEnvironment = context
}

class ComponentRegistry {
    /**
     * The parser receives this registry, so it reaches the lazy ColorStopParser held here rather
     * than making its own.
     */
    private val radialGradient = lazy { RadialGradientParser(this) }
    private val colorStop = lazy { ColorStopParser() }
    private val radialExtentTemplate = lazy { RadialExtentTemplateParser() }
    /**
     * The explicit type argument exposes only the writer interface, not the concrete class.
     */
    private val sizeValueTemplate = lazy<EntityWriter<SizeConstraintsTemplate.SizeValueTemplate>> {
        SizeConstraintsJson.SizeValueTemplateWriter()
    }
    private val sizeConstraintsTemplate = lazy<EntityWriter<SizeConstraintsTemplate>> { SizeConstraintsTemplateWriter() }
    private val setVariableTemplate = lazy { SetVariableTemplateSerializer() }

    fun radialGradientParser(): Lazy<RadialGradientParser> = radialGradient
    fun colorStopParser(): Lazy<ColorStopParser> = colorStop
    fun radialExtentTemplateParser(): Lazy<RadialExtentTemplateParser> = radialExtentTemplate
    fun sizeValueTemplateWriter(): Lazy<EntityWriter<SizeConstraintsTemplate.SizeValueTemplate>> = sizeValueTemplate
    fun sizeConstraintsTemplateWriter(): Lazy<EntityWriter<SizeConstraintsTemplate>> = sizeConstraintsTemplate
    fun setVariableTemplateSerializer(): Lazy<SetVariableTemplateSerializer> = setVariableTemplate
}

/**
 * RadialGradient JSON: {"center_x": 0.5, "center_y": 0.5, "radius": "farthest_corner",
 * "color_map": [ColorStop…], "colors": ["#AARRGGBB"…]}; absent centre or radius gives the class defaults.
 */
class RadialGradientParser(private val component: ComponentRegistry) : EntityReader<RadialGradient>, EntityWriter<RadialGradient> {
    /**
     * A RadialGradient built with default arguments is made once and supplies the centre and
     * radius when the JSON leaves them out.
     */
    private val defaults by lazy { RadialGradient() }

    override fun deserialize(context: ParsingEnvironment, data: JSONObject): RadialGradient {
        // A null result stands for a missing key and selects the default in the constructor call
        // below.
        val x = JsonExpressions.readOptionalExpression(context, data, "center_x", TypeHelpers.DOUBLE, ValueConverters.NUMBER_TO_DOUBLE)
        val y = JsonExpressions.readOptionalExpression(context, data, "center_y", TypeHelpers.DOUBLE, ValueConverters.NUMBER_TO_DOUBLE)
        val radius = JsonExpressions.readOptionalExpression(context, data, "radius", TypeHelpers.EXTENT, ValueConverters.STRING_TO_EXTENT)
        // stops stays null when color_map is absent. Each array element is read with
        // getJSONObject, which throws JSONException for an element that is not an object.
        val stops = data.optJSONArray("color_map")?.let { array ->
            List(array.length()) { component.colorStopParser().value.deserialize(context, array.getJSONObject(it)) }
        }
        // The arguments are positional: centre x, centre y, stops, colours, then radius.
        return RadialGradient(
            x?.let { GradientCenter.Relative(RelativeCenter(it)) } ?: defaults.centerX,
            y?.let { GradientCenter.Relative(RelativeCenter(it)) } ?: defaults.centerY,
            stops,
            JsonExpressions.readExpressionList(context, data, "colors", TypeHelpers.COLOR, ValueConverters.STRING_TO_COLOR),
            radius?.let { GradientRadius.Relative(RelativeRadius(it)) } ?: defaults.radius
        )
    }

    override fun serialize(context: ParsingEnvironment, value: RadialGradient): JSONObject {
        val json = JSONObject()
        // The cast works for Relative, the only subclass GradientCenter declares. .value.value
        // unwraps RelativeCenter to reach its Expression<Double>.
        JsonExpressions.writeExpression(context, json, "center_x", (value.centerX as GradientCenter.Relative).value.value)
        JsonExpressions.writeExpression(context, json, "center_y", (value.centerY as GradientCenter.Relative).value.value)
        // The Extent expression goes through ENUM_TO_STRING, which gives forms such as
        // "farthest_corner" as in the class comment.
        JsonExpressions.writeExpression(context, json, "radius", (value.radius as GradientRadius.Relative).value.value, ValueConverters.ENUM_TO_STRING)
        // With no stops, null is passed for color_map, and each present stop is serialised by the
        // shared ColorStopParser.
        JsonValues.write(context, json, "color_map", value.stops?.let { s -> JSONArray(s.map { component.colorStopParser().value.serialize(context, it) }) })
        JsonExpressions.writeExpressionList(context, json, "colors", value.colors, ValueConverters.COLOR_TO_STRING)
        return json
    }
}

/** ColorStop JSON: {"color": "#AARRGGBB", "position": 0.0…1.0}. */
class ColorStopParser : EntityReader<RadialGradient.ColorStop>, EntityWriter<RadialGradient.ColorStop> {
    /**
     * Both fields use readExpression, not readOptionalExpression, unlike the centre and radius of
     * the gradient.
     */
    override fun deserialize(context: ParsingEnvironment, data: JSONObject) = RadialGradient.ColorStop(
        JsonExpressions.readExpression(context, data, "color", TypeHelpers.COLOR, ValueConverters.STRING_TO_COLOR),
        JsonExpressions.readExpression(context, data, "position", TypeHelpers.DOUBLE, ValueConverters.NUMBER_TO_DOUBLE)
    )

    override fun serialize(context: ParsingEnvironment, value: RadialGradient.ColorStop): JSONObject {
        val json = JSONObject()
        JsonExpressions.writeExpression(context, json, "color", value.color, ValueConverters.COLOR_TO_STRING)
        JsonExpressions.writeExpression(context, json, "position", value.position)
        return json
    }
}

/** RadialExtentTemplate JSON: {"value": "farthest_corner"}, the value left out when the field is empty. */
class RadialExtentTemplateParser : EntityWriter<RadialExtentTemplate> {
    override fun serialize(context: ParsingEnvironment, value: RadialExtentTemplate): JSONObject {
        val json = JSONObject()
        // The first value is the template, the second is its field, and the third is the
        // Expression inside that field.
        JsonExpressions.writeExpression(context, json, "value", value.value.value, ValueConverters.ENUM_TO_STRING)
        return json
    }
}

object SizeConstraintsJson {
    /** SizeValueTemplate JSON: {"unit": "dp", "value": 12}. */
    class SizeValueTemplateWriter : EntityWriter<SizeConstraintsTemplate.SizeValueTemplate> {
        override fun serialize(context: ParsingEnvironment, value: SizeConstraintsTemplate.SizeValueTemplate): JSONObject {
            val json = JSONObject()
            // The unit is a SizeUnit written through ENUM_TO_STRING, which gives a lower-case name
            // such as "dp", as the comment above shows.
            JsonExpressions.writeExpression(context, json, "unit", value.unit.value, ValueConverters.ENUM_TO_STRING)
            JsonExpressions.writeExpression(context, json, "value", value.value.value)
            return json
        }
    }
}

/** SizeConstraintsTemplate JSON: {"constrained": true, "max_size": {…}, "min_size": {…}}. */
class SizeConstraintsTemplateWriter : EntityWriter<SizeConstraintsTemplate> {
    override fun serialize(context: ParsingEnvironment, value: SizeConstraintsTemplate): JSONObject {
        val json = JSONObject()
        JsonExpressions.writeExpression(context, json, "constrained", value.constrained.value)
        // Each nested size template writes itself with toJson. An empty field passes null to
        // JsonValues.write.
        JsonValues.write(context, json, "max_size", value.maxSize.value?.toJson())
        JsonValues.write(context, json, "min_size", value.minSize.value?.toJson())
        return json
    }
}

/** VariableTemplate JSON: {"variable_name": "name", "value": {"type": …, "value": …}}. */
class SetVariableTemplateSerializer : EntityWriter<VariableTemplate> {
    override fun serialize(context: ParsingEnvironment, value: VariableTemplate): JSONObject {
        val json = JSONObject()
        // The variable name is written through the expression writer, so it can hold a constant or
        // an "@{name}" reference.
        JsonExpressions.writeExpression(context, json, "variable_name", value.variableName.value)
        // The typed value serialises itself into the {"type", "value"} object from
        // TypedValueTemplate.
        JsonValues.write(context, json, "value", value.value.value?.toJson())
        return json
    }
}
