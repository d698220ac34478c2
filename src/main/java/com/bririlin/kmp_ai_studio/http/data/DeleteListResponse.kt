package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 删除列表响应模型
 */
@Serializable
data class DeleteListResponse(
    override val code: Int,
    override val msg: String,
    val data: DeleteData? = null,
) : AIStudioResponse()
