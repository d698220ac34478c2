/*
 * Deserialized reply to adding a comment: status, id, creation time and target, all optional.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AIStudioCommentAddData(
    val status: Int? = null,
    val id: String? = null,
    val create_time: Long? = null,
    val target: AIStudioCommentTarget? = null
) {

    companion object {

    }
}
