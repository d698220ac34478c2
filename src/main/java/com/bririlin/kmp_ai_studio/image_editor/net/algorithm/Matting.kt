/*
 * Holds an image matting request: an optional base64 mask plus a fixed task type that doubles as
 * the product. asJsonObject encodes it through ServiceLazyHolder.primaryStore, and processImage
 * delegates to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import app.config2.ServiceLazyHolder

@Serializable
class Matting(
    @SerialName("mask_image_base64")
    val maskImageBase64: String?,
) : Algorithm<AlgorithmEditResult> {
    @SerialName("task_type")
    override val taskType: String = "image_matting"
    override val product: String = taskType

    override fun asJsonObject() =
        ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject

    /**
     * The trace record is empty, unlike Outpainting's.
     */
    override fun itraceRecord(): String = ""
    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult? = processImageImpl(image, context)
}
