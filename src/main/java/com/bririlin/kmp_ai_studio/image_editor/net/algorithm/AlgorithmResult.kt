/*
 * Holds the fields shared by every algorithm result: status code, optional error message, source
 * image URL and chid.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

abstract class AlgorithmResult(
    val code: Int,
    val errorMessage: String?,
    val originalImageUrl: String?,
    val chid: String?
)
