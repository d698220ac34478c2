/*
 * Serializable response with code and msg; the report data becomes null when the field is absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class ReportResponse(
	override val code: Int,
	override val msg: String,
	val data: ReportResponseData? = null
): AIStudioResponse()
