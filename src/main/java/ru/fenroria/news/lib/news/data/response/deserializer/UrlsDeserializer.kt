package ru.fenroria.news.lib.news.data.response.deserializer

import java.lang.reflect.Type

import ru.fenroria.news.lib.news.data.response.UrlsResponseObject

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

/**
 * This delegates the whole object to Gson with the target class, so there is no per-field
 * handling here.
 */
class UrlsDeserializer : JsonDeserializer<UrlsResponseObject> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UrlsResponseObject? {
        return Gson().fromJson(json, UrlsResponseObject::class.java)
    }
}
