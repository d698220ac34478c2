package com.bririlin.kmp.kmp_clouddrive.share.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The share service's response envelope: a call succeeded when code is 0 and status is 200. data
 * and metadata stay raw JSON; each response type reads its own fields out of them.
 */
@Serializable
data class BaseResponse(
    val code: Int = -1,
    val status: Int = 0,
    val message: String? = null,
    val data: JsonElement? = null,
    val metadata: JsonElement? = null,
)
