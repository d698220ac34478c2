package json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/**
 * The primitive's text, or null for a JSON null.
 */
fun JsonPrimitive.asString(): String? = if (this is JsonNull) null else content

/**
 * The primitive as an Int, or null when it is not an integer (a quoted integer also counts).
 */
fun JsonPrimitive.asInt(): Int? = intOrNull

/**
 * The element as a primitive, or null when it is an object or an array.
 */
val JsonElement.primitive: JsonPrimitive?
    get() = this as? JsonPrimitive

/**
 * Same as [asString].
 */
fun JsonPrimitive.stringValue(): String? = asString()
