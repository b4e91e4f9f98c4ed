package ru.fenroria.news.lib.news.data.response.deserializer

import java.lang.reflect.Type

import ru.fenroria.news.lib.news.data.response.UrlsResponseObject

import unnamed.bf4
import unnamed.qy3
import unnamed.ye4
import unnamed.ze4

/**
 * This delegates the whole object to qy3.a with the target class, so there is no per-field
 * handling here.
 */
class UrlsDeserializer : ze4<UrlsResponseObject> {
    override fun deserialize(
        json: bf4,
        typeOfT: Type,
        context: ye4
    ): UrlsResponseObject? {
        return qy3.a(json, UrlsResponseObject::class.java)
    }
}
