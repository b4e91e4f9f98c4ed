/*
 * Wraps ColorStop.fromJson as a two-argument function so it can be passed where a parser callback
 * is expected.
 */
package unnamed

import org.json.JSONObject

object ColorStopCreator : Function2<ParsingEnvironment, JSONObject, RadialGradient.ColorStop> {
    override fun invoke(env: ParsingEnvironment, it: JSONObject): RadialGradient.ColorStop {
        return RadialGradient.ColorStop.Companion.fromJson(env, it)
    }
}
