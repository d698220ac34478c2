package app.config2

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** The shared tolerant Json instance (ServiceLazyHolder.primaryStore) in the call form callers use. */
fun defaultJson(): Json = ServiceLazyHolder.primaryStore

/**
 * A JSON object as plain values (see [toMap] on JsonObject) for request bodies; JSON null values
 * are left out, since the bodies hold non-null values only.
 */
fun toMap(jsonStr: JsonObject): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    jsonStr.toMap().forEach { (key, value) ->
        if (value != null) map[key] = value
    }
    return map
}
