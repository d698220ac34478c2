package json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Key-value puts for [jsonBuilder]. A null string is written as JSON null (the key is kept), so a
 * caller that wants such keys gone runs the result through toNonNullMap.
 */
class JsonObjectDsl @PublishedApi internal constructor() {
    private val entries: MutableMap<String, JsonElement> = linkedMapOf()

    fun putString(key: String, value: String?) {
        entries[key] = if (value == null) JsonNull else JsonPrimitive(value)
    }

    fun putInt(key: String, value: Int) {
        entries[key] = JsonPrimitive(value)
    }

    fun putBoolean(key: String, value: Boolean) {
        entries[key] = JsonPrimitive(value)
    }

    fun putElement(key: String, value: JsonElement) {
        entries[key] = value
    }

    @PublishedApi
    internal fun build(): JsonObject = JsonObject(entries)
}

/** Elements for [jsonListBuilder], in the order they are added. */
class JsonListDsl @PublishedApi internal constructor() {
    private val elements: MutableList<JsonElement> = mutableListOf()

    fun add(element: JsonElement) {
        elements.add(element)
    }

    @PublishedApi
    internal fun build(): JsonArray = JsonArray(elements)
}

/** A JSON object holding what the block puts, in insertion order. */
inline fun jsonBuilder(block: JsonObjectDsl.() -> Unit): JsonObject = JsonObjectDsl().apply(block).build()

/** A JSON array holding what the block adds. */
inline fun jsonListBuilder(block: JsonListDsl.() -> Unit): JsonArray = JsonListDsl().apply(block).build()
