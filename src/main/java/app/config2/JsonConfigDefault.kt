/*
 * Applies the same tolerant decoding settings as JsonConfigCompact but does not change the
 * builder's encodeDefaults setting.
 */
package app.config2

import kotlinx.serialization.json.JsonBuilder

object JsonConfigDefault : (JsonBuilder) -> Unit {
    override fun invoke(
        builder: JsonBuilder
    ) {
        with(builder) {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
        }
    }
}
