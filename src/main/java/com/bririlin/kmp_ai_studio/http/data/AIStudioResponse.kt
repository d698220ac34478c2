/*
 * Sealed serializable base that requires every reply type to carry a numeric code and a message.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
sealed class AIStudioResponse {
    abstract val code: Int
    abstract val msg: String
}
