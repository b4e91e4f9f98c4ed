/*
 * Exposes the RadialExtentTemplate JSON constructor as a function, and invoking it always throws
 * UnsupportedOperationException.
 */
package unnamed

import org.json.JSONObject

object RadialExtentCreator : Function2<ParsingEnvironment, JSONObject, RadialExtentTemplate> {
    override fun invoke(env: ParsingEnvironment, it: JSONObject): RadialExtentTemplate {
        return RadialExtentTemplate(env, json = it)
    }
}
