/*
 * Enumerates two finish kinds: a chat query or opening a custom page.
 */
package com.alrivik.chat.function

enum class FinishType {
    ChatQuery,
    OpenCustomPage
}
