/*
 * Text limits; maxTextCount is 1000 unless the caller passes another value.
 */
package com.alrivik.chat.config

data class TextConfig(
    val maxTextCount: Int = 1000,
)
