/*
 * Defines a prompt-driven image-to-image algorithm. Its prompt, features and task type are
 * constructor properties that primaryStore encodes, and processImage delegates to
 * processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import jsonstore.primaryStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
internal class ImageGen(
    val prompt: String?,
    @SerialName("features")
    val features: String = "default",
    @SerialName("task_type")
    override val taskType: String = "prompt_image_to_image",
) : Algorithm<AlgorithmEditResult> {
    /**
     * The constructor can override taskType, but product stays fixed at this value.
     */
    override val product: String = "prompt_image_to_image"

    override suspend fun processImage(image: Algorithm.InputImage?, context: Algorithm.Context): AlgorithmEditResult? {
        return processImageImpl(image, context)
    }

    /**
     * The trace record reuses serialize, so it reflects the prompt, features and task type as
     * primaryStore encodes them.
     */
    override fun itraceRecord(): String {
        return serialize()
    }

    override fun asJsonObject(): JsonObject {
        return primaryStore.encodeToJsonElement(serializer(), this).jsonObject
    }

    fun serialize(): String {
        return primaryStore.encodeToString(serializer(), this)
    }
}
