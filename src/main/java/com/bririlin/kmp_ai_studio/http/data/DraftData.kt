package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 草稿数量响应数据模型
 * @property count 草稿数量
 */
@Serializable
data class DraftData(
    val count: Int? = 0,
)
