package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import kotlinx.serialization.Serializable

/**
 * 笔记列表获取返回
 */
@Serializable
data class NoteListData(
    val items: List<ASHomeIdeaTemplateData>? = null,
)
