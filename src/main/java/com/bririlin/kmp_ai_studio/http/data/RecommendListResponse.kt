/*
 * Serializable response with the inherited code and msg, plus recommend-list data that may be
 * null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class RecommendListResponse(
	override val code: Int,
	override val msg: String,
	val data: RecommendListData?,
) : AIStudioResponse()
