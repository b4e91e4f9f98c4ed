package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement

/** Maps a JSON element onto a class with Gson. */
object JsonMapper {
    private val gson = Gson()

    fun <T> fromJson(json: JsonElement, cls: Class<T>): T = gson.fromJson(json, cls)
}
