/*
 * Describes a masked redraw request made of a text prompt and a Base64 mask. It is encoded with
 * the primaryStore serializer and processed through processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import app.config2.ServiceLazyHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
data class Redraw(
    @SerialName("text_prompt")
    val prompt: String?,
    @SerialName("mask_image_base64")
    val maskImageBase64: String?,
) : Algorithm<AlgorithmEditResult> {
    /**
     * Declared before product, which copies it during initialisation; swapping the two would leave
     * product reading a field that is not yet set.
     */
    @SerialName("task_type")
    override val taskType: String = "redraw"
    override val product: String = taskType

    fun serialize(): String = ServiceLazyHolder.primaryStore.encodeToString(serializer(), this)

    /**
     * Unlike itraceRecord, this keeps the Base64 mask in the encoded object.
     */
    override fun asJsonObject(): JsonObject {
        return ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject
    }

    // The mask image is left out of the trace record.
    override fun itraceRecord(): String = this.copy(maskImageBase64 = null).serialize()

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult? {
        return processImageImpl(image, context)
    }
}
