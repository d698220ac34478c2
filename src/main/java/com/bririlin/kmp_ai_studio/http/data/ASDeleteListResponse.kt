package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 删除列表请求-返回结构
 */
@Serializable
data class ASDeleteListResponse(
    override val code: Int,
    override val msg: String,
    val data: Boolean? = false
) : AIStudioResponse()
