package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The [AIStudioCommentAddResponse] class represents the response data from adding a comment.
 */
@Serializable
data class AIStudioCommentAddResponse(
    @SerialName("status")
    override val code: Int,
    @SerialName("message")
    override val msg: String,
    val data: AIStudioCommentAddData? = null,
) : AIStudioResponse()
