/*
 * Holds a success flag and message; the defaults mean failure with an empty message.
 */
package com.alrivik.chat.config

data class UpdateResult(
    val success: Boolean = false,
    val message: String = "",
)
