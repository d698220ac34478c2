/*
 * Collects JSON elements in insertion order and wraps them in a JsonArray. build is @PublishedApi
 * internal so inline code can call it.
 */
package app.config2

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

class JsonArrayBuilder @PublishedApi internal constructor() {
    private val elements: MutableList<JsonElement> = mutableListOf()

    fun add(element: JsonElement): Boolean {
        return elements.add(element)
    }

    @PublishedApi
    internal fun build(): JsonArray = JsonArray(elements)
}
