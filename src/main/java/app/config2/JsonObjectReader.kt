/*
 * Reads single fields from an element expected to be a JSON object, converting each through
 * toPlainValue. A non-object element or a missing key gives null or 0.
 */
package app.config2

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class JsonObjectReader(val jsonObj: JsonElement) {
    /**
     * A String value is true only for "true" in any case, and numbers give null.
     */
    fun getBoolean(string: String): Boolean? {
        val any = (jsonObj as? JsonObject)?.get(string)?.toPlainValue()
        return when (any) {
            is String -> (any as? String)?.toBoolean()
            is Boolean -> any as? Boolean
            else -> null
        }
    }

    /**
     * A non-numeric String throws NumberFormatException, and a Long value such as 3000000000 gives
     * 0.
     */
    fun getInt(string: String): Int {
        val any = (jsonObj as? JsonObject)?.get(string)?.toPlainValue()
        return when (any) {
            is String -> any.toInt()
            is Int -> any
            else -> 0
        }
    }
}
