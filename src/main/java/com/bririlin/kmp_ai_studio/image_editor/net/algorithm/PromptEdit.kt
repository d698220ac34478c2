/*
 * Describes a prompt-driven image edit request. It encodes itself to JSON with the shared
 * primaryStore serializer and hands image processing to processImageImpl. The same encoding serves
 * as both the JSON object and the trace record.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import app.config2.ServiceLazyHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
class PromptEdit(
    val prompt: String?,
    @SerialName("task_type")
    override val taskType: String = "prompt_image_edit",
) : Algorithm<AlgorithmEditResult> {
    /**
     * Set in the class body, so unlike taskType a caller cannot change it.
     */
    override val product: String = "prompt_image_edit"

    fun serialize(): String = ServiceLazyHolder.primaryStore.encodeToString(serializer(), this)

    override fun asJsonObject(): JsonObject {
        return ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject
    }

    override fun itraceRecord(): String = this.serialize()

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult? {
        return processImageImpl(image, context)
    }
}
