/*
 * Decodes a JsonObject into a TextLayer with the shared Json instance from ServiceLazyHolder.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.JsonObject
import app.render.layers.TextLayer

class NodeJsonDecoder(node: HSTextNode) : (JsonObject) -> TextLayer? {
    override fun invoke(jsonObject: JsonObject): TextLayer? {
        // Any exception thrown while decoding, such as a missing field or a wrong type, becomes
        // null, so callers must handle a null layer.
        return runCatching {
            ServiceLazyHolder.json().decodeFromJsonElement(TextLayer.serializer(), jsonObject)
        }.getOrNull()
    }
}
