package com.alrivik.chat.titlebar

/**
 * A default instance means a hidden menu with no items.
 */
data class MenuUIConfig(
    val show: Boolean = false,
    val config: List<MenuItemUIConfig> = emptyList()
) {
    /** The menu's items, the name the title bar view reads. */
    val items: List<MenuItemUIConfig>
        get() = config
}
