package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Names match the JSON keys as-is; absent keys become null.
 */
@Serializable
data class TextToImgErrors(
    val error_code: String? = null,
    val error_msg: String? = null,
) {
    /** The message to show for this error. */
    val text: String?
        get() = error_msg
}
