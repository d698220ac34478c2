package com.alrivik.chat.titlebar

/**
 * Every field has a default, so TitleBarState() is a usable initial state.
 */
data class TitleBarState(
    val menuUIConfig: MenuUIConfig = MenuUIConfig(),
    val ttsActive: Boolean = false,
    val mode: TitleBarMode = TitleBarMode.DEFAULT,
    val title: String? = null
)
