package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 发布模板类请求-返回结构
 */
@Serializable
data class ASPublishTemplateResponse(
    override val code: Int,
    override val msg: String
) : AIStudioResponse()
