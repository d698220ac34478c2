package com.alrivik.chat.config

/** Text-to-speech setting of an agent: whether its replies may be read aloud. */
data class TtsConfig(
    val enable: Boolean = false
) {
    val isEnabled: Boolean
        get() = enable
}
