package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

typealias bf4 = JsonElement
typealias bg4 = JsonObject
typealias ly3 = Gson
typealias my3 = GsonBuilder
typealias ye4 = JsonDeserializationContext
typealias ze4<T> = JsonDeserializer<T>

/** Maps a JSON element onto a class with Gson. */
object qy3 {
    private val gson = Gson()

    fun <T> a(json: bf4, cls: Class<T>): T = gson.fromJson(json, cls)
}
