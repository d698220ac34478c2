/*
 * Stores key/element pairs in a mutable map and wraps them in a JsonObject. put returns the
 * element stored under that key before, or null.
 */
package app.config2

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class JsonObjectBuilder @PublishedApi internal constructor() {
    private val entries: MutableMap<String, JsonElement> = mutableMapOf()

    @PublishedApi
    internal fun build(): JsonObject = JsonObject(entries)

    fun put(key: String, element: JsonElement): JsonElement? = entries.put(key, element)
}
