package com.alrivik.chat.input

/**
 * The string values are fixed and may be stored or sent as is.
 */
enum class TextInputState(val state: String) {
    NORMAL("normal"),
    VOICE("voice"),
}
