/*
 * Holds a panorama segmentation response, passing the shared edit fields to AlgorithmEditResult
 * and adding dot-line image bytes plus a map from unsigned keys to integer mask types.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm


class PanoramaSegmentationResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    resultImageUrl: String?,
    resultImageData: ByteArray?,
    resultImageUrls: List<String>,
    val resultDotLineImageData: ByteArray?,
    val maskTypes: Map<UInt, Int>
) : AlgorithmEditResult(
    code,
    errorMessage,
    originalImageUrl,
    chid,
    resultImageUrl,
    resultImageData,
    resultImageUrls
) {
    companion object {
        val PANORAMA: Int = 0
        val HUMAN: Int = 1
        val MAIN_BODY: Int = 2
        val MAIN_BODY_HUMAN: Int = 4
    }

}
