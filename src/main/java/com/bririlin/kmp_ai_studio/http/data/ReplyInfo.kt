package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A reply to a comment: the comment keys of [AIStudioCommentTarget] plus its own reply_id;
 * commentId is the id of the comment replied to. All fields default to null.
 */
@Serializable
data class ReplyInfo(
    @SerialName("item_id") val itemId: String? = null,
    @SerialName("comment_ref_id") val commentRefId: String? = null,
    @SerialName("comment_id") val commentId: String? = null,
    @SerialName("reply_id") val replyId: String? = null,
    @SerialName("user_id") val authorUid: String? = null,
    @SerialName("user_name") val nickname: String? = null,
    @SerialName("user_image") val avatarUrl: String? = null,
    @SerialName("message") val content: String? = null,
    @SerialName("like") val likeCount: Long? = null,
    @SerialName("already_like") val likeStatus: String? = null,
    @SerialName("extra") val extra: String? = null,
    @SerialName("create_time") val createTime: Long? = null,
    @SerialName("status") val status: Int? = null
)

/** The reply shape under the name the post decoding uses. */
typealias ReplyData = ReplyInfo
