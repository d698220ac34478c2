/*
 * Serializable envelope of a nullable code, message and typed payload; both getters turn a null
 * code into 0.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeResponse<T>(
    var code: Int? = 0,
    var msg: String? = null,
    var data: T? = null,
) {
    val codeOrZero: Int
        get() = code ?: 0

    val codeNotNull: Int
        get() = code ?: 0
}
