package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 笔记发布响应：data 为发布后的笔记信息（noteId、ideaPageUrl）。
 */
@Serializable
data class PublishNoteResponse(
    override val code: Int,
    override val msg: String,
    val data: NoteListPublishData? = null
) : AIStudioResponse()
