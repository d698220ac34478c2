/*
 * Holds a serialized response's code, message and payload, and converts the payload type while
 * keeping the other fields.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ResponseResult<Data>(
    val code: Int?,
    val msg: String?,
    @Transient
    val chid: String? = null,
    val data: Data?
) {
    /**
     * Null data skips f and stays null; chid is copied, though serialization omits it.
     */
    inline fun <T> map(f: (Data) -> T): ResponseResult<T> {
        return ResponseResult(
            code = code,
            msg = msg,
            chid = chid,
            data = data?.let { f(it) }
        )
    }
}
