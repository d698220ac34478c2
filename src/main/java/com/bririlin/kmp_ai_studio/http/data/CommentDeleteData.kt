/*
 * Holds a comment-deletion response; the JSON key create_time fills createTime, and missing fields
 * stay null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentDeleteData(
    val status: Int? = null,
    @SerialName("create_time") val createTime: Long? = null
)
