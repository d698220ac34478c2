package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Represents a response containing metadata for Ai-generated content.
 */
@Serializable
data class AIGCMetaDataResponse(
    override val code: Int,
    override val msg: String,
    val data: AIGCMetaData? = null,
) : AIStudioResponse()
