package ru.fenroria.news.lib.news.data.response.deserializer

import com.google.gson.JsonArray
import java.lang.reflect.Type
import unnamed.bf4
import unnamed.bg4
import unnamed.ly3
import unnamed.my3

// The short Gson member names the deserializers call; return types stay Java platform types.
internal fun bf4.e() = asJsonObject
internal fun bf4.c() = asJsonArray
internal fun bf4.f() = asJsonPrimitive
internal fun bf4.g() = asString
internal fun bf4.b() = asInt
internal fun bf4.p() = asLong
internal fun bf4.i() = isJsonNull
internal fun bf4.j() = isJsonObject
internal fun bf4.m() = isJsonPrimitive
internal fun bg4.r(key: String) = getAsJsonObject(key)
internal fun bg4.s(key: String) = getAsJsonPrimitive(key)
internal fun bg4.p(key: String) = get(key)
internal fun bg4.q(key: String) = getAsJsonArray(key)
internal fun bg4.t(key: String) = has(key)
internal fun JsonArray.o(index: Int) = get(index)
internal fun my3.b() = create()
internal fun <T> ly3.h(json: bf4, cls: Class<T>) = fromJson(json, cls)
internal fun <T> ly3.i(json: bf4, type: Type) = fromJson<T>(json, type)
