package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 关注相关接口的响应数据类。
 */
@Serializable
data class FollowResponse(
    /** API响应码 */
    override val code: Int,
    /** 响应消息 */
    override val msg: String
) : AIStudioResponse()
