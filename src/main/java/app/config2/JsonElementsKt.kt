/*
 * Converts between kotlinx JSON trees and plain Kotlin values. toPlainValue and toMap turn
 * elements into Strings, numbers, Booleans, Maps and Lists, and toJsonArray and toJsonObject build
 * JSON elements from arrays and maps. parseToMap parses text with ServiceLazyHolder.primaryStore,
 * and toJsonString writes a map through fastjson.
 */
package app.config2

import com.alibaba.fastjson.JSON
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

fun String.parseToMap(): Map<String, Any?> {
    // Throws ClassCastException when the text parses to something other than an object, such as an
    // array.
    return (ServiceLazyHolder.primaryStore.parseToJsonElement(this) as JsonObject).toMap()
}

fun JsonElement.toPlainValue(): Any? {
    return when (this) {
        is JsonObject -> this.toMap()
        is JsonPrimitive -> {
            try {
                // Checks run from narrowest to widest: 42 becomes Int, 3000000000 becomes Long and
                // 1.5 becomes Double. A quoted "42" stays a String because isString is tested
                // first, and JsonNull falls through to contentOrNull, which gives null.
                when {
                    this.isString -> content
                    intOrNull != null -> int
                    longOrNull != null -> long
                    content.toDoubleOrNull() != null -> content.toDouble()
                    content.toFloatOrNull() != null -> content.toFloat()
                    else -> if (booleanOrNull != null) boolean else contentOrNull
                }
            } catch (e: Exception) {
                // If an accessor throws, the raw content is returned instead.
                contentOrNull
            }
        }
        is JsonArray -> map { it.toPlainValue() }
        else -> null
    }
}

fun Array<*>.toJsonArray(): JsonArray {
    return buildJsonArray {
        // Elements of other types, such as Lists, are skipped, so the result can be shorter than
        // the source array.
        this@toJsonArray.forEach { value ->
            when (value) {
                is String -> add(JsonPrimitive(value))
                is Number -> add(JsonPrimitive(value))
                is Boolean -> add(JsonPrimitive(value))
                null -> add(JsonNull)
                is Array<*> -> add(value.toJsonArray())
                is Map<*, *> -> add(value.toJsonObject())
            }
        }
    }
}

fun Map<*, *>.toJsonObject(): JsonObject {
    return buildJsonObject {
        this@toJsonObject.forEach { (key, value) ->
            if (key is String) {
                when (value) {
                    is String -> put(key, value)
                    is Number -> put(key, value)
                    is Boolean -> put(key, JsonPrimitive(value))
                    null -> put(key, JsonNull)
                    is Array<*> -> put(key, value.toJsonArray())
                    is Map<*, *> -> put(key, value.toJsonObject())
                }
            }
        }
    }
}

fun Map<String, Any?>.toJsonString(): String {
    // fastjson serializes the map directly, with no kotlinx conversion.
    return JSON.toJSONString(this)
}

fun JsonObject.toMap(): Map<String, Any?> {
    return entries.associate { (key, value) ->
        key to value.toPlainValue()
    }
}

fun JsonObject.toNonNullMap(): Map<String, Any> {
    // The cast to Any throws when a value is JSON null.
    return entries.associate { (key: String, value: JsonElement) ->
        key to (value.toPlainValue() as Any)
    }
}
