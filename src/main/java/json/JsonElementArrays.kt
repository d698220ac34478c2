package json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * The element as a JSON array: an array as it is, a string holding JSON array text parsed, anything
 * else (or text that is no JSON array) null.
 */
fun JsonElement.toJsonArray(): JsonArray? = when (this) {
    is JsonArray -> this
    is JsonPrimitive -> if (isString) {
        try {
            Json.parseToJsonElement(content) as? JsonArray
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
    else -> null
}
