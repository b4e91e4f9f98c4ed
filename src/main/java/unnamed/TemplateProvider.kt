/*
 * Looks up JSON templates by id, with map-backed and always-empty implementations supplied by the
 * companion factories. requireTemplate turns a missing id into a ParsingException built from the
 * JSON that referenced it.
 */
package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONObject

interface TemplateProvider<T : JsonTemplate<*>> {

    fun get(templateId: String): T?

    @Throws(ParsingException::class)
    fun requireTemplate(templateId: String, json: JSONObject): T {
        // With the empty provider this always throws, because get returns null for every id.
        return get(templateId) ?: throw ParsingErrors.templateNotFound(json, templateId)
    }

    companion object {

        fun <T : JsonTemplate<*>> fromMap(map: Map<String, T>): TemplateProvider<T> {
            return MapTemplateProvider<T>(map)
        }

        fun <T : JsonTemplate<*>> empty(): TemplateProvider<T> {
            return EmptyTemplateProvider<T>()
        }

        private class MapTemplateProvider<T : JsonTemplate<*>>(private val map: Map<String, T>) : TemplateProvider<T> {
            override fun get(templateId: String): T? = map.get(templateId)
        }

        private class EmptyTemplateProvider<T : JsonTemplate<*>> : TemplateProvider<T> {
            override fun get(templateId: String): T? = null
        }
    }
}
