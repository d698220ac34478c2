/*
 * Web view options; the defaults turn on long click and theme changes and turn off fast scroll.
 */
package com.alrivik.chat.web

import com.alrivik.chat.trace.ChatLogger

data class WebViewConfig(
    val enableLongClick: Boolean = true,
    val enableThemeChange: Boolean = true,
    val enableFastScroll: Boolean = false,
    val trace: ChatLogger? = null
)
