/*
 * Theme kinds; dayOrNight is true for DAY and NIGHT and false for IMMERSIVE.
 */
package com.alrivik.chat.theme

enum class ThemeType(val dayOrNight: Boolean) {
    DAY(true),
    NIGHT(true),
    IMMERSIVE(false)
}
