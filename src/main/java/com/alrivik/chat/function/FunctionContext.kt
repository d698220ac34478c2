/*
 * Wraps the single FunctionId that identifies a function call.
 */
package com.alrivik.chat.function

data class FunctionContext(
    val functionId: FunctionId
)
