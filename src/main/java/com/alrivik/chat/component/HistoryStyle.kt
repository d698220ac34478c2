/*
 * Gives each history style a string id, "no" or "show".
 */
package com.alrivik.chat.component

enum class HistoryStyle(val id: String) {
    DEFAULT("no"),
    SHOW("show")
}
