/*
 * Describes one title bar menu entry, its icons, name and state.
 */
package com.alrivik.chat.titlebar

data class MenuItemUIConfig(
    val function: String = "",
    val hardcodeIcon: String = "",
    val hardcodeIconNight: String? = null,
    val name: String = "",
    val state: String = "normal"
)
