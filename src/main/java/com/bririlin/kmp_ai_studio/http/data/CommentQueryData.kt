package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields default to null, so an absent key leaves that field null instead of failing decoding.
 */
@Serializable
data class CommentQueryData(
    @SerialName("hot_comments") val hotComments: List<CommentData>? = null,
    @SerialName("comments") val comments: List<CommentData>? = null,
    @SerialName("last_idx") val lastIdx: Int? = null,
    @SerialName("total") val total: Long? = null,
    @SerialName("total_approved") val totalApproved: Long? = null,
    @SerialName("rating") val rating: RatingSummary? = null,
    @SerialName("stick_comments") val anchorComments: List<CommentData>? = null
) {
    /** The index to query the next page from (last_idx), under the name the comment list reads it. */
    val cursor: Int?
        get() = lastIdx
}
