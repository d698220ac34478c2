/*
 * Sends an unfollow POST with the author id and a timestamp encrypted together, and returns any
 * thrown error as a FollowResponse with code -1 rather than rethrowing.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import kotlinx.coroutines.CoroutineScope
import app.network2.AppInfo

internal suspend fun CoroutineScope.unfollowUserRequest(
    authorId: String
): FollowResponse = try {
    AIStudioHttpClient.makeRequest<FollowResponse>(
        apiResponseType = AIStudioApiResponseType.USER_UNFOLLOW,
        path = "/api/app/v1/user/unfollow",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf(
            // authorId 与时间戳拼接后加密
            "authorId" to AppInfo.encryptData("$authorId:${AppInfo.getTimestamp()}", false)
        )
    )
} catch (e: Throwable) {
    // A null error message becomes the text "null".
    FollowResponse(-1, e.message.toString())
}
