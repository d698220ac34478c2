package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 获取草稿数量响应模型
 */
@Serializable
data class DraftCountResponse(
    override val code: Int,
    override val msg: String,
    val data: DraftData? = null,
) : AIStudioResponse()
