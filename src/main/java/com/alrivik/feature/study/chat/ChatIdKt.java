/*
 * Holds one chat id in a static field shared by all callers; it is null until setChatId stores
 * one.
 */
package com.alrivik.feature.study.chat;

import org.jetbrains.annotations.Nullable;

public final class ChatIdKt {
    @Nullable
    private static String chatId;

    public static final String getChatId() {
        return chatId;
    }

    public static final void setChatId(String newChatId) {
        chatId = newChatId;
    }
}
