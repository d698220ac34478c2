/*
 * Serializable reply to a share-get call that reuses the share-create payload type; if data is
 * absent, it decodes as null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AIStudioShareGetResponse(
    override val code: Int,
    override val msg: String,
    val data: ASShareCreateData? = null
): AIStudioResponse()
