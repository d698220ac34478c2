package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.CommentDeleteResponse
import com.bririlin.kmp_ai_studio.http.data.NoteDelete

/**
 * AI Studio data API - note and comment calls
 */
object AIStudioDataAPI {

    /** This object, as callers name it. */
    @JvmField
    val instance: AIStudioDataAPI = this

    /**
     * Delete Note
     * @param noteIds List of note IDs to delete
     * @return Delete response, or code -1 with the error message on failure
     */
    suspend fun deleteNote(
        noteIds: List<String>
    ): NoteDelete {
        return try {
            val client = AIStudioHttpClient

            // 构建请求体
            val request = mapOf(
                "noteId" to noteIds
            )

            // All selected IDs go out in one request as a list under "noteId"; an empty list is
            // still sent.
            client.executeRequest(
                executeType = AIStudioHttpClient.ExecuteType.POST_AS,
                responseType = AIStudioApiResponseType.NOTE_DELETE,
                path = "/api/app/1/note/delete",
                requestParams = request
            )
        } catch (e: Throwable) {
            // Catching Throwable means every failure, including coroutine cancellation, comes back
            // as code -1 instead of propagating.
            NoteDelete(
                code = -1,
                msg = e.message ?: "Network error"
            )
        }
    }

    /**
     * Delete Comment
     * @param itemId - Item ID (string)
     * @param commentRefId - Comment reference ID (string)
     * @param commentId - Comment ID (string)
     * @param replyId - Reply ID (string)
     * @param userId - User ID (string)
     * @param userName - User name (string)
     * @return Comment delete response with code and message
     */
    suspend fun deleteComment(
        itemId: String,
        commentRefId: String,
        commentId: String,
        replyId: String,
        userId: String,
        userName: String
    ): CommentDeleteResponse {
        return try {
            val client = AIStudioHttpClient

            // 构建请求体
            val bizData = mapOf(
                "item_id" to itemId,
                "comment_ref_id" to commentRefId,
                "comment_id" to commentId,
                "reply_id" to replyId
            )

            val userInfo = mapOf(
                "user_id" to userId,
                "user_name" to userName,
            )

            // Map plus keeps the right-hand value on a duplicate key; the two maps share no keys,
            // so all six fields are sent.
            val request = bizData + userInfo

            // Uses POST_COMMENT rather than POST_AS, so this call goes through the client's
            // comment request path.
            client.executeRequest(
                executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
                responseType = AIStudioApiResponseType.COMMENT_DELETE,
                path = "/api/v2/comment/delete",
                requestParams = request
            )
        } catch (e: Throwable) {
            // e.message.toString() turns a null message into the text "null", unlike deleteNote,
            // which substitutes "Network error".
            CommentDeleteResponse(
                code = -1,
                msg = e.message.toString()
            )
        }
    }

}
