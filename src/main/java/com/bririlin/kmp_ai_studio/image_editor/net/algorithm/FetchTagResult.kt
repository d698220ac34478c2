package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlin.o_2

/**
 * Carries the common edit-result fields plus tag output; labelInfos may be null while maskTypes is
 * always present.
 */
class FetchTagResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    resultImageUrl: String?,
    resultImageData: ByteArray?,
    resultImageUrls: List<String>,

    val labelInfos: List<LabelInfo>?,
    val maskTypes: Map<o_2, Int>,
) : AlgorithmEditResult(
    code,
    errorMessage,
    originalImageUrl,
    resultImageUrl,
    chid,
    resultImageData,
    resultImageUrls
) {
    companion object
}
