/*
 * Posts a draft as a new top-level comment when id is null, or otherwise as a reply to the cached
 * comment with that id. It then turns the server's reviewStatus payload into a local CommentData,
 * adds it, and reports the outcome. Every early exit reports a code and message through
 * invokeAtMain, and success also passes the new entry's key. For replies, the target is read from
 * the cache under lock.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

import app.logging2.AppLogger
import com.bririlin.kmp_ai_studio.http.AIStudioCommentAddExtra
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentTarget as CommentTarget
import com.bririlin.kmp_ai_studio.http.data.ReplyData
import com.bririlin.kmp_ai_studio.http.data.CommentData as ApiCommentData
import commentdata.CommentDraft
import commentdata.CommentData
import jsonutil.appJson
import kotlinx.serialization.SerializationException
import kotlin.concurrent.withLock

internal object PostCommentTo {
    val effect: suspend CommentViewModel.(CommentDraft, String?, ((Int, String, String?) -> Unit)?) -> Unit = effect@{ draft, id, completionHandler ->
        // Drop the image attachments when the first one lacks any of its fields
        val body = draft.extra?.imagesV2
        // An empty list also counts, so imagesV2 = [] becomes null. Only element 0 is checked, and
        // later images stay as they are when the first one is complete.
        val sanitized = if (body != null && (body.isEmpty() || body[0].url.isNullOrBlank() || body[0].name.isNullOrBlank() || body[0].type.isNullOrBlank()))
            draft.copy(extra = draft.extra?.copy(imagesV2 = null)) else draft
        // A draft with no extra gets a default extra that marks a logged-in user.
        val extraWithReply = sanitized.extra ?: AIStudioCommentAddExtra(userType = "login_user", from = "user")

        val response: AIStudioCommentAddResponse = if (id == null) {
            AIStudioDataAPI.postComment(requiredArg2, requiredArg, content = sanitized.text, extra = extraWithReply)
        } else {
            val target: CommentData? = lock.withLock { commentsById[id] }
            if (target == null) {
                invokeAtMain(completionHandler, -1, "没有对应的评论")
                return@effect
            }
            // A reply is posted under the target's commentId. When the target is itself a reply,
            // its replyId is sent too, so the new reply points at it.
            val rootCommentId = target.commentId
            if (rootCommentId == null) {
                invokeAtMain(completionHandler, -1, "评论commentId为空")
                return@effect
            }
            val replyId = if (target is CommentData.ReplyComment) target.replyId else null
            AIStudioDataAPI.postReply(detailData.id ?: "", requiredArg, rootCommentId, replyId, sanitized.text, extra = extraWithReply)
        }

        // A nonzero code or missing data ends the call with the server's own code and message.
        if (response.code != 0 || response.data == null) {
            if (completionHandler != null) {
                invokeAtMain(completionHandler, response.code, response.msg)
            }
            return@effect
        }
        if (response.data.reviewStatus == null) {
            if (completionHandler != null) {
                invokeAtMain(completionHandler, 403, "安审未通过，无法评论")
            }
            return@effect
        }

        // reviewStatus is re-encoded to JSON and decoded as comment data for a new post, or as
        // reply data for a reply, matching the id branch above.
        val parsed: CommentData = try {
            val nested = appJson.encodeToJsonElement(CommentTarget.serializer(), response.data.reviewStatus)
            if (id == null)
                CommentData.NormalComment(appJson.decodeFromJsonElement(ApiCommentData.serializer(), nested))
            else
                CommentData.ReplyComment(appJson.decodeFromJsonElement(ReplyData.serializer(), nested))
        } catch (e: SerializationException) {
            invokeAtMain(completionHandler, -1, "评论解析失败")
            return@effect
        }

        AppLogger.info("CommentViewModel", "addComment $parsed")
        // The new entry is added before the handler is told, and its key is passed back.
        addComment(parsed)
        invokeAtMain(completionHandler, response.code, response.msg, parsed.key())
    }
}
