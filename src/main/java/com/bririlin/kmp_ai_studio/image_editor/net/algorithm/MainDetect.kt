/*
 * Serializable request for main-body segmentation, whose JSON carries the task type, while image
 * processing is handed to the shared processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import jsonstore.primaryStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
class MainDetect : Algorithm<AlgorithmEditResult> {
    @SerialName("task_type")
    override val taskType: String = "mainbody_segmentation"//通常与product值相同

    /**
     * Initialized from taskType, so product and task type hold the same string.
     */
    override val product: String = taskType

    override fun asJsonObject(): JsonObject {
        // Encoded through primaryStore with this class's own serializer.
        return primaryStore.encodeToJsonElement(MainDetect.serializer(), this).jsonObject
    }

    override fun itraceRecord(): String {
        return ""
    }

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult = processImageImpl(image, context)
}
