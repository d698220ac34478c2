/*
 * An editing result that adds a single result URL, raw result bytes and a list of URLs to the base
 * result fields.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

open class AlgorithmEditResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    val resultImageUrl: String?,
    val resultImageData: ByteArray?,
    val resultImageUrls: List<String>
) : AlgorithmResult(code, errorMessage, originalImageUrl, chid)
