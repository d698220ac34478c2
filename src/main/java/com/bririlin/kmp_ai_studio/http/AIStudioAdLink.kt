/*
 * Holds the URL of an ad link, which defaults to empty when the JSON has none.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AIStudioAdLink(
    @SerialName("url")
    val url: String = ""
)
