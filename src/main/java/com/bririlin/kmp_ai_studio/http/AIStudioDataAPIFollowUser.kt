/*
 * Posts a follow request for an author through executeSafely; the authorId parameter is the id, a
 * colon and the current timestamp, passed through AppInfo.encryptData.
 */
package com.bririlin.kmp_ai_studio.http

import app.network2.AppInfo
import com.bririlin.kmp_ai_studio.http.data.FollowResponse

object AIStudioDataAPI {

    //关注作者
    suspend fun followUser(authorId: String): FollowResponse  {
        return try {
            executeSafely(
                responseType = AIStudioApiResponseType.USER_FOLLOW,
                params = mapOf("authorId" to AppInfo.encryptData("$authorId:"+AppInfo.getTimestamp(), false)),
                executeType = AIStudioHttpClient.ExecuteType.POST_AS,
                path = "/api/app/v1/user/follow"
            )
        } catch (e: Throwable) {
            // Any Throwable becomes code -1 instead of reaching the caller, and a null message
            // becomes the text "null".
            FollowResponse(code = -1, msg = e.message.toString())
        }
    }

}
