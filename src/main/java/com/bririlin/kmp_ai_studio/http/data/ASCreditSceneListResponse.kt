package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.credit.ASCreditSceneListItem
import kotlinx.serialization.Serializable

/**
 * 场景列表 API 响应
 */
@Serializable
data class ASCreditSceneListResponse(
    override val code: Int,
    override val msg: String,
    val data: List<ASCreditSceneListItem>? = null
) : AIStudioResponse()
