/*
 * Serializable AIStudioResponse with only code and msg, both required when decoding.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateReadCountResponse(
    override val code: Int,
    override val msg: String
) : AIStudioResponse()
