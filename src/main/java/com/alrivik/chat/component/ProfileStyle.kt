/*
 * Gives each profile style a string id, "no" or "show".
 */
package com.alrivik.chat.component

enum class ProfileStyle(val id: String) {
    DEFAULT("no"),
    SHOW("show")
}
