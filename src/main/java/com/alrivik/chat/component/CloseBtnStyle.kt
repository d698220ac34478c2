/*
 * Gives each close button style a string id, "0" or "1".
 */
package com.alrivik.chat.component

enum class CloseBtnStyle(val id: String) {
    DEFAULT("0"),
    BACK("1")
}
