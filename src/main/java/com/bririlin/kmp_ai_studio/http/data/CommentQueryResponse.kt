package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 评论查询-响应
 */
@Serializable
data class CommentQueryResponse(
    @SerialName("status")
    override val code : Int,
    @SerialName("message")
    override val msg  : String,
    val data: CommentQueryData? = null
) : AIStudioResponse()
