/*
 * Describes one variant of an AIStudioVideo by URL and pixel size, with empty and zero defaults.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AIStudioVideoInfo (
    @SerialName("url") val url: String = "",
    @SerialName("width") val width: kotlin.Int = 0,
    @SerialName("height") val height: kotlin.Int = 0
)
