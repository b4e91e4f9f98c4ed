/*
 * Checks the div model layer. RadialGradient is read from JSON with constants, @{} variables and
 * defaults, is round-tripped through toJson, and is compared by an equivalence that evaluates each
 * side with its own resolver. The tests also cover templates that write only their set fields,
 * JSON constructors that refuse direct use, TemplateProvider lookups, the NumberValue converter
 * and a function's name. The last test shows a hash that ignores stop order while equivalence does
 * not.
 */
package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test

class DivModelTest {
    private val env = ParserRegistry.context()
    private val none = MapExpressionResolver()

    private fun stop(color: Int, position: Double) = RadialGradient.ColorStop(Expression.constant(color), Expression.constant(position))

    /**
     * Passes only when the block throws UnsupportedOperationException carrying exactly this
     * message.
     */
    private fun <T> throwsDirectUse(block: () -> T) =
        assertEquals("Do not use this constructor directly.", assertThrows(UnsupportedOperationException::class.java) { block() }.message)

    @Test
    fun radialGradientFromJsonAndBack() {
        // Mixes forms: a constant center_x, a variable center_y, a keyword radius, and color_map
        // stops with one literal color and one variable color.
        val json = JSONObject("""{"center_x":0.25,"center_y":"@{cy}","radius":"nearest_side",
            "color_map":[{"color":"#FF0000","position":0},{"color":"@{c}","position":1}]}""")
        val vars = MapExpressionResolver(mapOf("cy" to 0.75, "c" to 0x800000FF.toInt()))
        val gradient = RadialGradientCreator(env, json)
        // The first resolver evaluates the receiver and the second evaluates the argument, so
        // @{cy} and @{c} resolve through vars while the constants need none. The six-digit #FF0000
        // gains full alpha as 0xFFFF0000, and position 0 compares as 0.0.
        assertTrue(gradient.isEquivalent(RadialGradient(
            GradientCenter.Relative(RelativeCenter(Expression.constant(0.25))),
            GradientCenter.Relative(RelativeCenter(Expression.constant(0.75))),
            listOf(stop(0xFFFF0000.toInt(), 0.0), stop(0x800000FF.toInt(), 1.0)),
            radius = GradientRadius.Relative(RelativeRadius(Expression.constant(RelativeRadius.Extent.NEAREST_SIDE)))
        ), vars, none))
        assertTrue(RadialGradient.fromJson(env, gradient.toJson()).isEquivalent(gradient, vars, vars))
        // An eight-digit color keeps its own alpha, and position 0.5 is a constant that needs no
        // variables.
        assertEquals(0.5, ColorStopCreator(env, JSONObject("""{"color":"#FF00FF00","position":0.5}""")).position.evaluate(none), 0.0)

        // The colors list form replaces color_map; @{c} stays an expression until it is evaluated.
        val plain = RadialGradient.fromJson(env, JSONObject("""{"colors":["#FF0000","@{c}"]}"""))
        assertEquals(listOf(0xFFFF0000.toInt(), 0x800000FF.toInt()), plain.colors!!.evaluate(vars))
        assertTrue(plain.isEquivalent(RadialGradient(colors = plain.colors), vars, vars))
        // Without center or radius keys, the center defaults to relative 0.5 and the radius to
        // FARTHEST_CORNER.
        assertEquals(0.5, (plain.centerY as GradientCenter.Relative).value.value.evaluate(none), 0.0)
        assertEquals(RelativeRadius.Extent.FARTHEST_CORNER, (plain.radius as GradientRadius.Relative).value.value.evaluate(none))
        assertTrue(RadialGradient.fromJson(env, plain.toJson()).isEquivalent(plain, vars, vars))
    }

    @Test
    fun badColorIsAParsingError() {
        val json = JSONObject("""{"color":"red","position":0}""")
        // A color that is not hex fails with a ParsingException holding the very JSON object that
        // was read.
        assertSame(json, assertThrows(ParsingException::class.java) { RadialGradient.ColorStop.fromJson(env, json) }.json)
    }

    @Test
    fun templatesWriteTheirFieldsAndLeaveEmptyOnesOut() {
        val extent = RadialExtentTemplate(TemplateField(false, Expression.constant(RelativeRadius.Extent.FARTHEST_SIDE)))
        // Enum values are written in lowercase with underscores, and a null field leaves its key
        // out, giving {}.
        assertEquals("""{"value":"farthest_side"}""", extent.toJson().toString())
        assertEquals("{}", RadialExtentTemplate(TemplateField.nullField(false)).toJson().toString())

        val size = SizeConstraintsTemplate.SizeValueTemplate(
            TemplateField(false, Expression.constant(SizeUnit.SP)), TemplateField(false, Expression.variable("w")))
        val constraints = SizeConstraintsTemplate(TemplateField(false, Expression.constant(true)), TemplateField(false, size), TemplateField.nullField(false))
        // The null third field is omitted, a nested template becomes a nested object, and a
        // variable is written back as @{w}.
        assertEquals("""{"constrained":true,"max_size":{"unit":"sp","value":"@{w}"}}""", constraints.toJson().toString())

        val variable = VariableTemplate(TemplateField(false, TypedValueTemplate("number", TemplateField(false, Expression.constant(2.5)))), TemplateField.nullField(false))
        assertEquals("""{"value":{"type":"number","value":2.5}}""", variable.toJson().toString())

        val json = JSONObject()
        // The JSON constructor of each of these types refuses direct calls.
        throwsDirectUse { RadialExtentCreator(env, json) }
        throwsDirectUse { SizeConstraintsTemplate(env, json = json) }
        throwsDirectUse { SizeConstraintsTemplate.SizeValueTemplate(env, json = json) }
        throwsDirectUse { VariableTemplate(env, json = json) }
    }

    @Test
    fun templateProviders() {
        val map = mutableMapOf<String, RadialExtentTemplate>()
        // fromMap reads the map at lookup time, so the template stored after the provider was made
        // is found as the same instance.
        val provider = TemplateProvider.fromMap(map)
        val template = RadialExtentTemplate(TemplateField.nullField(false))
        map["t"] = template
        assertSame(template, provider.requireTemplate("t", JSONObject()))
        val json = JSONObject("""{"type":"u"}""")
        // A missing id throws ParsingException carrying the JSON passed in, with the id in quotes
        // in the message.
        val error = assertThrows(ParsingException::class.java) { provider.requireTemplate("u", json) }
        assertSame(json, error.json)
        assertTrue(error.message!!.contains("'u'"))
        assertNull(TemplateProvider.empty<RadialExtentTemplate>().get("t"))
    }

    @Test
    fun numberValueConverter() {
        // serialize adds type number, parse reads integer 3 as 3.0, write and deserialize
        // round-trip 1.5, and a non-number value fails to parse.
        val converter = NumberValueJsonConverter(ParserRegistry.component())
        assertEquals("""{"type":"number","value":"@{n}"}""", converter.serialize(env, NumberValue(Expression.variable("n"))).toString())
        assertEquals(Expression.constant(3.0), converter.parse(env, JSONObject("""{"value":3}""")).value)
        val written = converter.write(env, NumberValue(Expression.constant(1.5)))
        assertEquals(Expression.constant(1.5), converter.deserialize(env, written).value)
        assertThrows(ParsingException::class.java) { converter.parse(env, JSONObject("""{"value":"x"}""")) }
    }

    @Test
    fun functionName() = assertEquals("getDictOptColor", GetDictOptColorFunction.name())

    @Test
    fun equivalenceUsesEachSideResolver() {
        fun gradient(name: String) = RadialGradient(GradientCenter.Relative(RelativeCenter(Expression.variable(name))))
        val a = MapExpressionResolver(mapOf("a" to 0.3))
        // Different variable names are equivalent when their resolvers give the same value, 0.3
        // each; 0.3 against 0.4 is not equivalent.
        assertTrue(gradient("a").isEquivalent(gradient("b"), a, MapExpressionResolver(mapOf("b" to 0.3))))
        assertFalse(gradient("a").isEquivalent(gradient("b"), a, MapExpressionResolver(mapOf("b" to 0.4))))
    }

    @Test
    fun stopOrderChangesEquivalenceButNotHash() {
        val red = stop(0xFFFF0000.toInt(), 0.0)
        val blue = stop(0xFF0000FF.toInt(), 1.0)
        val one = RadialGradient(stops = listOf(red, blue))
        val other = RadialGradient(stops = listOf(blue, red))
        // Swapping the two stops breaks equivalence yet leaves hash unchanged.
        assertFalse(one.isEquivalent(other, none, none))
        assertEquals(one.hash(), other.hash())
    }
}
