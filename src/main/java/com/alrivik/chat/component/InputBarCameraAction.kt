/*
 * Gives each input bar camera action its string id.
 */
package com.alrivik.chat.component

enum class InputBarCameraAction(val id: String) {
    DEFAULT("default"),
    STUDY_CHAT("study_chat")
}
