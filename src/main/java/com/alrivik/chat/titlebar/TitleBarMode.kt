/*
 * Title bar display modes, each with a lowercase string.
 */
package com.alrivik.chat.titlebar

enum class TitleBarMode(val typeString: String) {
    DEFAULT("default"), SELECT("select")
}
