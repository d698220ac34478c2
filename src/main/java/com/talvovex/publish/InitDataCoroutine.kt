/*
 * Fetches the user's identity. Only when code is 0 and data is present does it set the role and
 * then run the optional callback; otherwise neither happens.
 */
package com.talvovex.publish

import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse

/**
 * 获取用户身份并设置角色
 */
internal suspend fun AIStudioPublishWindow.initDataCoroutine(
    onRoleReady: (() -> Unit)?
) {
    val res: UserIdentityResponse = AIStudioDataAPI.getUserIdentity()
    if (res.data != null && res.code == 0) {
        setRole(res.data?.role)
        onRoleReady?.invoke()
    }
}
