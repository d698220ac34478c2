/*
 * Serializable set of optional base64 mask strings under the JSON keys watermark, user and
 * handwriting; only handwriting defaults to null.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Masks(
    @SerialName("watermark")
    val watermarkMaskBase64: String?,
    @SerialName("user")
    val userMaskBase64: String?,
    @SerialName("handwriting")
    val handwritingMaskBase64: String? = null
)
