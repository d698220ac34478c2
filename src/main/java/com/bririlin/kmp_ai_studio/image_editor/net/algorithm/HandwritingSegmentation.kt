/*
 * Defines the handwriting segmentation algorithm, whose product mirrors its task type.
 * processImage sends the image and context through the shared processImageImpl, and asJsonObject
 * encodes this instance with primaryStore into a JSON object.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import jsonstore.primaryStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
internal class HandwritingSegmentation : Algorithm<AlgorithmEditResult> {
    @SerialName("task_type")
    override val taskType: String = "handwriting_segmentation"
    override val product: String = taskType

    override suspend fun processImage(image: Algorithm.InputImage?, context: Algorithm.Context): AlgorithmEditResult? {
        return processImageImpl(image, context)
    }

    /**
     * Always returns an empty trace record.
     */
    override fun itraceRecord(): String {
        return ""
    }

    override fun asJsonObject(): JsonObject {
        return primaryStore.encodeToJsonElement(serializer(), this).jsonObject
    }
}
