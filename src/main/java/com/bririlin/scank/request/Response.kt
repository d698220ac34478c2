/*
 * Serializable reply envelope mapping the status, code, msg and data keys. The source and chid
 * properties use their own names.
 */
package com.bririlin.scank.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Response<T>(
    @SerialName("status")
    val status: Int? = 0,
    @SerialName("code")
    val code: Int? = 0,
    @SerialName("msg")
    val message: String? = null,
    @SerialName("data")
    var data: T? = null,
    var source: String? = null,
    var chid: String? = null
) {
    /**
     * Returns 0 when code is null.
     */
    fun getResponseCode(): Int {
        return code ?: 0
    }
}
