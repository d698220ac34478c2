/*
 * Serializable reply holding a numeric code, a message and a nested data payload.
 */
package com.bririlin.scank.feature.aiupload

import kotlinx.serialization.Serializable

@Serializable
data class KMPAIOssCallbackResponse(
    val code: Int,
    val msg: String,
    val data: KMPAIOssCallbackData
)
