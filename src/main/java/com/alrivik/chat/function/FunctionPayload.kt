/*
 * Carries an optional name, bytes and tag, plus compressed and cached flags.
 */
package com.alrivik.chat.function

class FunctionPayload(

    val name: String?,

    val data: ByteArray?,

    val compressed: Boolean,

    val cached: Boolean,

    val bizId: String,

    val tag: String?


)
