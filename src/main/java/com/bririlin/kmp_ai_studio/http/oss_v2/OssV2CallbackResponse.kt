/*
 * Serializable upload response holding a code, a message and optional data.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.serialization.Serializable

@Serializable
data class OssV2CallbackResponse(
    val code: Int,
    val msg: String,
    val data: OssV2CallbackData? = null
)
