/*
 * Reports a like or unlike for a cached comment or reply to the server. On any failure, it rolls
 * the local like state back by calling updateLikeState with the opposite flag and the given
 * snapshot. On success, it only forwards the server's code and message.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

import app.logging2.AppLogger
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import commentdata.CommentData

private object ToggleLikeState {
    val effect: suspend CommentViewModel.(Boolean, String, CommentData, ((Int, String) -> Unit)?) -> Unit = { doLike, id, snapshot, completionHandler ->
        val response = runCatching {
            // A missing entry or a null commentId throws inside runCatching. This sends the call
            // to the rollback path with code 500 and the network message.
            val entry = commentsById[id] ?: run {
                throw RuntimeException("id is null")
            }
            val commentId = entry.commentId ?: run {
                throw RuntimeException("id is null")
            }

            val isReply = commentsById[id] is CommentData.ReplyComment
            val replyId = if (isReply) commentsById[id]?.replyId else null
            // A reply needs its replyId for reviewId, while a top-level comment sends null.
            if (commentsById[id] is CommentData.ReplyComment && replyId == null) {
                throw RuntimeException("Reply's replyId is null")
            }

            AIStudioDataAPI.reportInteraction(
                like = doLike,
                isReply = isReply,
                reviewId = replyId,
                detailId = requiredArg2,
                commentId = commentId,
            )
        }

        response.exceptionOrNull()?.let { error ->
            AppLogger.error("CommentViewModel", "reportInteraction error: ${error.message}", error)
        }

        val resp = response.getOrNull()
        if (resp != null && resp.code == 0) {
            invokeAtMain(completionHandler, resp.code, resp.msg)
        } else {
            updateLikeState(!doLike, id, snapshot)
            invokeAtMain(completionHandler, resp?.code ?: 500, resp?.msg ?: "网络异常")
        }
    }
}
