package jsonutil

import app.config2.ServiceLazyHolder
import app.config2.toNonNullMap
import kotlinx.serialization.json.JsonObject

/**
 * Parses the text of a JSON object into plain values (see app.config2.toPlainValue). Throws if the
 * text is not an object or if a value is JSON null.
 */
fun parseToMap(json: String): Map<String, Any> {
    return (ServiceLazyHolder.primaryStore.parseToJsonElement(json) as JsonObject).toNonNullMap()
}
