package com.elmemex.base.util

import com.google.gson.Gson
import com.google.gson.JsonParseException

object GsonUtils {
    private val gson = Gson()

    /** The object in [json], or null for null, "null" or text that does not parse. */
    fun <T> parseObject(json: String?, cls: Class<T>): T? = try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        null
    }
}
