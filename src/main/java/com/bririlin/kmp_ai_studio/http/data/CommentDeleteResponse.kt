package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 取消/删除评论-响应
 */
@Serializable
data class CommentDeleteResponse(
    @SerialName("status")
    override val code : Int,
    @SerialName("message")
    override val msg  : String,
    val data          : CommentDeleteData? = null
) : AIStudioResponse()
