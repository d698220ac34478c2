/*
 * Serializable cover metadata; snake_case fields match JSON keys, all nullable with null defaults.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * VideoCover
 * description: 视频封面详情
 */
@Serializable
data class VideoCover(
    val material_id: String? = null,

    val width: Int? = null,

    val height: Int? = null,

    val big_pic_cache: String? = null,

    val url: String? = null,

    val cdn_url: String? = null,

    val thumbnail_url: String? = null,

    val preview_url: String? = null
) {
    companion object

    /** Camel-case views of the cover URLs (no backing fields). */
    val cdnUrl: String? get() = cdn_url
    /**
     * Without backing fields these getters are not serialized, so only the snake_case keys appear
     * in JSON.
     */
    val thumbnailUrl: String? get() = thumbnail_url
    val previewUrl: String? get() = preview_url
}
