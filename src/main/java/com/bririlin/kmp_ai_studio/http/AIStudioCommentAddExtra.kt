/*
 * Holds optional extra fields for adding a comment, such as images, videos, rating, ad links and
 * parent reply details, as a kotlinx.serialization model whose properties all default to null.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.Serializable

/**
 * Property names serve directly as JSON keys, so absent keys decode to null; whether null fields
 * are written out depends on the Json configuration used.
 */
@Serializable
data class AIStudioCommentAddExtra(
    val user_type: String? = null,
    val from: String? = null,
    val wm_people_id: String? = null,
    val is_author: Int? = null,
    val images_v2: List<AIStudioImage>? = null,
    val videos: List<AIStudioVideo>? = null,
    val rating: Double? = null,
    val is_ad: Boolean? = null,
    val ad_link: List<AIStudioAdLink>? = null,
    val item_title: String? = null,
    val item_type: String? = null,
    val content_type: String? = null,
    val location: String? = null,
    val parent_reply_id: String? = null,
    val parent_uid: String? = null,
    val parent_uname: String? = null,
    val template_type: String? = null,
    val template_id: String? = null
)
