/*
 * Deserializes a special effect consume reply, with code and msg read under their own names as
 * JSON keys.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpecialEffectConsumeResponse(
    override val code: Int,
    override val msg: String,
    val data: SpecialEffectConsumeData? = null,
) : AIStudioResponse()
