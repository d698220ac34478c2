/*
 * Configures the text input bar: its hint, the stateful send button and the initial input state.
 */
package com.alrivik.chat.config

import com.alrivik.chat.input.TextInputState

data class InputTextBarConfig(
    val hint: String? = null,
    val enableStatefulSendButton: Boolean = false,
    val defaultInputState: TextInputState? = null
)
