package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 错误响应模型
 */
@Serializable
data class ErrorResponse(
    val code: Int = -1,
    val msg: String = "",
    val success: Boolean = false
)
