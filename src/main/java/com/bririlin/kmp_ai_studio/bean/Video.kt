/*
 * Serializable record of one video's URL, CDN URL, material id and index, mapped from snake_case
 * keys.
 */
package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent video_index decodes to -1, not null.
 */
@Serializable
class Video(
    @SerialName("url")
    var url: String? = null,

    @SerialName("cdn_url")
    var cdnUrl: String? = null,

    @SerialName("material_id")
    var materialId: String? = null,

    @SerialName("video_index")
    var videoIndex: Int? = -1
)
