package json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Parses JSON text into a JsonElement tree; one shared instance. */
class JsonParser private constructor() {

    /** The text as a JsonElement; throws on text that is not JSON. */
    fun parse(text: String): JsonElement = Json.parseToJsonElement(text)

    companion object {
        private val INSTANCE = JsonParser()

        @JvmStatic
        fun instance(): JsonParser = INSTANCE
    }
}
