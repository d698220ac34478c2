/*
 * Erase task that carries optional watermark and user masks, serialized under erase_mask_image
 * through MasksSerializer. It encodes itself to JSON the same way the other tasks do and passes
 * processing to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import app.config2.ServiceLazyHolder
import serial.MasksSerializer

@Serializable
class Erase(
    @SerialName("erase_mask_image")
    @Serializable(with = MasksSerializer::class)
    val masks: Masks?
) : Algorithm<AlgorithmEditResult> {
    @SerialName("task_type")
    override val taskType: String = "erase"

    override val product: String = taskType

    override fun asJsonObject(): JsonObject {
        return ServiceLazyHolder.json().encodeToJsonElement(serializer(), this).jsonObject
    }

    /**
     * Records only whether each mask is present, as booleans, and never its Base64 content; a null
     * masks reports both as false.
     */
    override fun itraceRecord(): String {
        return mapOf(
            "watermask" to (masks?.watermarkMaskBase64 != null),
            "user" to (masks?.userMaskBase64 != null)
        ).toString()
    }

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult? {
        return processImageImpl(image, context)
    }
}
