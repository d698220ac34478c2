/*
 * Serializable response with code and msg; the retouch guides data becomes null when the field is
 * absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class RetouchGuidesResponse(
	override val code: Int,
	override val msg: String,
	val data: RetouchGuidesResource? = null
): AIStudioResponse()
