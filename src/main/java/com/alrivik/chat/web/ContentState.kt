/*
 * Holds two flags for the web content: full-screen display and intercepting the back key.
 */
package com.alrivik.chat.web

data class ContentState(
    val fullScreen: Boolean = false,
    val interruptKeyBack: Boolean = false
)
