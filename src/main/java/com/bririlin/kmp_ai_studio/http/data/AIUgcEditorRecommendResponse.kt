/*
 * Holds a recommend reply as a serializable subtype of AIStudioResponse; data falls back to null
 * when the input omits it.
 */
package com.bririlin.kmp_ai_studio.http.data

import recommend.AsIdeaRecommendData
import kotlinx.serialization.Serializable

@Serializable
data class AIUgcEditorRecommendResponse(
    override val code: Int,
    override val msg: String,
    val data: AsIdeaRecommendData? = null
) : AIStudioResponse()
