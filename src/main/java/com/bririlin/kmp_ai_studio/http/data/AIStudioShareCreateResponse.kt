/*
 * Serializable reply to a share-create call; if the JSON has no data field, data decodes as null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AIStudioShareCreateResponse(
    override val code: Int,
    override val msg: String,
    val data: ASShareCreateData? = null
): AIStudioResponse()
