package com.alrivik.chat.input

/**
 * Where the inspiration entry shows: nowhere, or as a button on the input bar.
 */
enum class InspirationState {
    NONE,
    BAR,
}
