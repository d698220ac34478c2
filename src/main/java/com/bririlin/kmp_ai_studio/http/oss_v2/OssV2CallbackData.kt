/*
 * Serializable record of six required string fields; with no @SerialName, kotlinx serialization
 * uses each snake_case property name as its JSON key.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.serialization.Serializable

@Serializable
data class OssV2CallbackData(
    val ws_gid: String,
    val material_id: String,
    val material_url: String,
    val material_cdn_url: String,
    val file_name: String,
    val file_type: String
)
