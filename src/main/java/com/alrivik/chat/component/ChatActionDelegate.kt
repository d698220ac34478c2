/*
 * Gives the single chat action delegate its string id.
 */
package com.alrivik.chat.component

enum class ChatActionDelegate(val id: String) {
    STUDY_CHAT("study_chat_delegate")
}
