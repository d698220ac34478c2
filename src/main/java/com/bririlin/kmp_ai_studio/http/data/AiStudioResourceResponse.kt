/*
 * Decodes an API reply holding code, msg and an optional resource payload, each mapped to the JSON
 * key named in its SerialName.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A reply without a data key decodes with data set to null.
 */
@Serializable
data class AiStudioResourceResponse(
    @SerialName("code")
    override val code: Int,
    @SerialName("msg")
    override val msg: String,
    @SerialName("data")
    val data: ResourceData? = null,
) : AIStudioResponse()
