/*
 * Models a video resource decoded from JSON: its cover image and size, its duration, and an
 * optional list of variant URLs.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the JSON take the defaults shown, and infos stays null.
 */
@Serializable
data class AIStudioVideo (

    @SerialName("resource_id") val resource_id: String = "",
    @SerialName("cover_cdn_url") val poster: String = "",
    @SerialName("duration") val duration: kotlin.Int = 0,
    @SerialName("cover_height") val posterHeight: kotlin.Int = 0,
    @SerialName("cover_width") val posterWidth: kotlin.Int = 0,
    @SerialName("infos") val infos: List<AIStudioVideoInfo> ? = null

)
