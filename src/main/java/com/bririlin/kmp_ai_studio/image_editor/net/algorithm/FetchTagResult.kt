/*
 * Extends the shared edit result with tagging output. The first seven parameters are passed
 * unchanged to AlgorithmEditResult, while labelInfos and maskTypes are kept only on this class.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm


class FetchTagResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    resultImageUrl: String?,
    resultImageData: ByteArray?,
    resultImageUrls: List<String>,

    val labelInfos: List<LabelInfo>?,
    val maskTypes: Map<UInt, Int>,
) : AlgorithmEditResult(
    code,
    errorMessage,
    originalImageUrl,
    chid,
    resultImageUrl,
    resultImageData,
    resultImageUrls
) {
    companion object
}
