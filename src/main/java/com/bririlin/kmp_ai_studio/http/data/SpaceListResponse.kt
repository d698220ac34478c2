/*
 * Deserializes a space list reply; data stays null when the JSON lacks it.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpaceListResponse(
    override val code: Int,
    override val msg: String,
    val data: SpaceListData? = null,
) : AIStudioResponse()
