/*
 * Generic serializable response envelope with code, msg and typed data. codeOrZero reads a null
 * code as 0.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AIStudioCreatorResponse<T>(
    @SerialName("code")
    var code: Int? = 0,
    @SerialName("msg")
    var msg: String? = null,
    @SerialName("data")
    var data: T? = null
) {
    fun codeOrZero(): Int = code ?: 0
}
