package com.alrivik.chat.titlebar

/**
 * Every field has a default, so TitleBarState() is a usable initial state.
 */
data class TitleBarState(
    val menu: MenuUIConfig = MenuUIConfig(),
    val tts: Boolean = false,
    val mode: TitleBarMode = TitleBarMode.DEFAULT,
    val title: String? = null
) {
    /** Whether TTS is on, the name the title bar view reads. */
    val isTtsOn: Boolean
        get() = tts
}
