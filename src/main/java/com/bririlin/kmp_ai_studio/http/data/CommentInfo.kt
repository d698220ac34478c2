package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A top-level comment as the comment query returns it, with the first page of its replies. The
 * comment fields carry the same keys as [AIStudioCommentTarget]; extra is the server's JSON
 * string. All fields default to null, so absent keys decode as null.
 */
@Serializable
data class CommentInfo(
    @SerialName("item_id") val itemId: String? = null,
    @SerialName("comment_ref_id") val commentRefId: String? = null,
    @SerialName("comment_id") val commentId: String? = null,
    @SerialName("user_id") val authorUid: String? = null,
    @SerialName("user_name") val nickname: String? = null,
    @SerialName("user_image") val avatarUrl: String? = null,
    @SerialName("message") val content: String? = null,
    @SerialName("like") val likeCount: Long? = null,
    @SerialName("already_like") val likeStatus: String? = null,
    @SerialName("extra") val extra: String? = null,
    @SerialName("create_time") val createTime: Long? = null,
    @SerialName("status") val status: Int? = null,
    @SerialName("reply_count") val replyCount: Long? = null,
    @SerialName("reply_cursor") val replyCursor: Int? = null,
    @SerialName("replies") val replies: List<ReplyInfo>? = null
)

/** The comment shape under the name the query data and the post decoding use. */
typealias CommentData = CommentInfo
