package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so kotlinx.serialization decodes a payload that omits any of these
 * keys; the property names match the JSON keys directly.
 */
@Serializable
data class TextToImgResultVideo(
    val cover: VideoCover? = null,
    val material_id: String? = null,
    val cdn_url: String? = null,
    val url: String? = null,
    val play_url: String? = null,
    val download_url: String? = null,
    val download_material_id: String? = null,
) {
    /** material_id under its camel-case name (no backing field). */
    val materialId: String? get() = material_id

    /** cdn_url under its camel-case name (no backing field). */
    val cdnUrl: String? get() = cdn_url
}
