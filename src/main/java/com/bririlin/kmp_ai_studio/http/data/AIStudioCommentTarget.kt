/*
 * Models one comment as a serializable data class; every property is nullable and defaults to
 * null, so a payload missing any key still decodes.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AIStudioCommentTarget(
    val item_id: String? = null,
    val comment_ref_id: String? = null,
    val user_name: String? = null,
    val user_image: String? = null,
    val user_id: String? = null,
    val comment_id: String? = null,
    val message: String? = null,
    val like: Long? = null,
    val unlike: Long? = null,
    val already_like: String? = null,
    val extra: String? = null,
    val reply_id: String? = null,
    val account: String? = null,
    val create_time: Long? = null,
    val status: Int? = null,
    val reply_count: Long? = null
) {
    /**
     * Empty companion gives extension functions a receiver on this type.
     */
    companion object
}
