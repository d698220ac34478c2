/*
 * Contour segmentation task that reports its task type, encodes itself to JSON and passes
 * processing to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import app.config2.ServiceLazyHolder

@Serializable
class ContourSegmentation : Algorithm<AlgorithmEditResult> {
    @SerialName("task_type")
    override val taskType: String = "contour_segmentation"

    override val product: String = taskType

    /**
     * Encodes this instance with its generated serializer through the Json from ServiceLazyHolder,
     * then takes the result as an object.
     */
    override fun asJsonObject(): JsonObject {
        return ServiceLazyHolder.json().encodeToJsonElement(serializer(), this).jsonObject
    }

    override fun itraceRecord(): String {
        return ""
    }

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult? {
        // When a caller omits context, the interface default of a 5000 ms timeout applies.
        return processImageImpl(image, context)
    }
}
