/*
 * Defines the image-tagging algorithm, whose product reuses its task type "image_marking".
 * processImage hands the image and context to fetchImageTagsImpl, and asJsonObject encodes this
 * instance through primaryStore's generated serializer into a JSON object.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import jsonstore.primaryStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
internal class FetchTag : Algorithm<FetchTagResult> {
    @SerialName("task_type")
    override val taskType: String = "image_marking"
    override val product: String = taskType

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context,
    ): FetchTagResult? {
        return fetchImageTagsImpl(image, context)
    }

    /**
     * The trace record is empty, so nothing about this request is recorded.
     */
    override fun itraceRecord(): String {
        return ""
    }

    override fun asJsonObject(): JsonObject {
        return primaryStore.encodeToJsonElement(serializer(), this).jsonObject
    }
}
