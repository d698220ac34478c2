package com.alrivik.chat.input.text

/**
 * What the text input bar offers, as the input bar layer reads it from the agent config: the camera
 * and more buttons, voice input, the input hint and whether the send button shows a processing
 * state while a reply is produced.
 */
data class TextBarConfig(
    val isEnableCamera: Boolean,
    val isEnableMore: Boolean,
    val isEnableVoice: Boolean,
    val inputHint: String?,
    val isEnableStatefulSendButton: Boolean
) {
    /** Same as [isEnableVoice] (the bar reads it under both names). */
    val isEnableVoice2: Boolean
        get() = isEnableVoice
}
