/*
 * Theme settings; the three computed properties only alias constructor fields under other names,
 * so they add no state and are left out of equals, hashCode and copy.
 */
package com.alrivik.chat.config

data class ThemeConfig(
    val defaultTheme: Boolean,
    val icon: ResInfo?,
    val background: ResInfo?,
    val backgroundColor: Int?,
    val disableAppTheme: Boolean,
    val inputBarShadowColor: Int?,
    val keepAliveNotificationTitle: String?
) {
    /** Same as [backgroundColor]. */
    val customColor: Int? get() = backgroundColor

    /** Same as [background]. */
    val imageInfo: ResInfo? get() = background

    /** Same as [defaultTheme]. */
    val isDefaultTheme: Boolean get() = defaultTheme
}
