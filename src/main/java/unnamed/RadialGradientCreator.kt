/*
 * Wraps RadialGradient.fromJson as a two-argument function for callers that expect a parser
 * callback.
 */
package unnamed

import org.json.JSONObject

object RadialGradientCreator : Function2<ParsingEnvironment, JSONObject, RadialGradient> {
    override fun invoke(env: ParsingEnvironment, it: JSONObject): RadialGradient {
        return RadialGradient.Companion.fromJson(env, it)
    }
}
