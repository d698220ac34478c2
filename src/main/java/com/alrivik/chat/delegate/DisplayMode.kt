/*
 * Two display modes, AUTO and FORCE_DISPLAY, as plain constants without behavior.
 */
package com.alrivik.chat.delegate

enum class DisplayMode {
    AUTO,
    FORCE_DISPLAY,
}
