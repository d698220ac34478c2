/*
 * Sets up a kotlinx Json builder for tolerant decoding and leaves default property values out when
 * encoding.
 */
package app.config2

import kotlinx.serialization.json.JsonBuilder

@JvmField
val JsonConfigCompact: (JsonBuilder) -> Unit = {
    it.ignoreUnknownKeys = true
    it.isLenient = true
    it.coerceInputValues = true
    it.encodeDefaults = false
}
