/*
 * Wraps a single title configuration for the title bar.
 */
package com.alrivik.chat

import com.alrivik.chat.config.TitleConfig

data class TitleBarContext(
    val config: TitleConfig,
)
