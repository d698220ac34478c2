package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData

import kotlinx.serialization.Serializable

/**
 * 灵感列表接口的响应数据类。
 */
@Serializable
data class IdeaListResponse(
    /** API响应码 */
    override val code: Int,
    /** 响应消息 */
    override val msg: String,
    /** 灵感列表数据 */
    val data: ASHomeIdeaData?
) : AIStudioResponse()
