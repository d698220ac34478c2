/*
 * Gives each logo view style a string id, some numeric, some named.
 */
package com.alrivik.chat.component

enum class LogoViewStyle(val id: String) {
    DEFAULT("0"),
    LOGO_WITH_NAME("1"),
    NOLOGO("2"),
    CENTER_LOGO("center_logo"),
    STUDY_CHAT_LOGO_VIEW("study_chat_logo")
}
