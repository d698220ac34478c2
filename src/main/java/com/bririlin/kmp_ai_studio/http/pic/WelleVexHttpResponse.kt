/*
 * Holds an HTTP response body read by kotlinx.serialization: an integer code, a message and string
 * data, each with a default.
 */
package com.bririlin.kmp_ai_studio.http.pic

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class WelleVexHttpResponse(

    @SerialName("code")
    var code: Int = 0,

    @SerialName("msg")
    var msg: String? = null,

    @SerialName("data")
    var data: String? = null,
)
