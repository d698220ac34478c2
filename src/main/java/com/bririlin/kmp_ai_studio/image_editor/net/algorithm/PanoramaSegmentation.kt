/*
 * Holds a panorama segmentation request with no constructor inputs: the task type is fixed and
 * reused as the product, and need_dashed_line_contour defaults to true. It encodes through
 * ServiceLazyHolder.primaryStore, leaves the trace record empty and hands processImage to
 * processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import app.config2.ServiceLazyHolder

@Serializable
class PanoramaSegmentation : Algorithm<PanoramaSegmentationResult> {
    @SerialName("task_type")
    override val taskType: String = "panorama_segmentation"
    @SerialName("need_dashed_line_contour")
    val needDashedLineContour: Boolean = true
    override val product: String = taskType

    override fun asJsonObject() =
        ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject

    override fun itraceRecord(): String = ""
    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): PanoramaSegmentationResult? = processImageImpl(image, context)
}
