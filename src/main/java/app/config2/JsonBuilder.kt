/*
 * Adds String-receiver helpers that store typed values under the receiver as key in a shared
 * JsonObjectBuilder, for use inside a JsonBuilder scope.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

class JsonBuilder() {
    /**
     * A second put with the same key replaces the first value.
     */
    val map = JsonObjectBuilder()
    data class SerializationStrategyWrapper<T>(
        val serializer: KSerializer<T>,
        val list: List<T>
    )

    fun String.putInt(value: Int) {
        map.put(this, JsonPrimitive(value))
    }

    fun String.putLong(value: Long) {
        map.put(this, JsonPrimitive(value))
    }

    /**
     * A null value is skipped, so the key is left out instead of being written as JsonNull.
     */
    fun String.putString(value: String?) {
        if (value != null) {
            map.put(this, JsonPrimitive(value))
        }
    }

    fun String.putArray(js: JsonArray) {
        map.put(this, js)
    }

    fun String.putBoolean(value: Boolean) {
        map.put(this, JsonPrimitive(value))
    }
}
