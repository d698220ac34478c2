package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 笔记发布返回
 */
@Serializable
data class NoteListPublishData(
    val noteId: String? = null,
    val ideaPageUrl: String? = null,
)
