package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 资源列表-响应
 */
@Serializable
data class AssetListResponse(
    override val code: Int,
    override val msg  : String,
    val data          : AssetListData? = null
) : AIStudioResponse()
