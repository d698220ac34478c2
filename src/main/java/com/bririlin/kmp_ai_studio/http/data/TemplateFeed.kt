/*
 * Pairs the required code and msg of AIStudioResponse with an optional RecommendListData payload
 * that decodes to null when absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateFeed(
    @SerialName("code") override val code: Int,
    @SerialName("msg") override val msg: String,
    @SerialName("data") val data: RecommendListData? = null
) : AIStudioResponse()
