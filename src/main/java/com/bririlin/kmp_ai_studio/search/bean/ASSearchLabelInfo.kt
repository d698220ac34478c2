package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.Serializable

/**
 * 搜索标签信息
 */
@Serializable
data class ASSearchLabelInfo(
    val labelUrl: String? = null,
    val title: String? = null,
    val level: String? = null
)
