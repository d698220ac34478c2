package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.search.bean.ASSearchListData
import kotlinx.serialization.Serializable

/**
 * 搜索列表请求返回解析
 */
@Serializable
internal data class ASSearchListResponse(
    override val code: Int,
    override val msg: String,
    val data: ASSearchListData? = null
) : AIStudioResponse()
