package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Represents the response data of an interaction request.
 */
@Serializable
data class AIStudioInteractionResponse(
    override val code: Int,
    override val msg: String,
) : AIStudioResponse()
