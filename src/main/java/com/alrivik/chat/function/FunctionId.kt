/*
 * Pairs a value with an action; both default to empty strings.
 */
package com.alrivik.chat.function

data class FunctionId(val value: String = "", val action: String = "")
