/*
 * Holds a reassignable list of FunctionItem entries that starts as null.
 */
package com.alrivik.chat.function

data class FunctionList(
    var functions: List<FunctionItem>? = null
)
