package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The cloud-drive response envelope: a call succeeded when code is 0 and status is 200; data holds
 * the payload, decoded by the caller into its own response type, and metaData the list totals.
 */
@Serializable
data class BaseResponse(
    val code: Int = -1,
    val status: Int = 0,
    val message: String? = null,
    val data: JsonElement? = null,
    @SerialName("metadata")
    val metaData: ResponseMetaData? = null,
)
