package com.alrivik.chat.config;

import android.text.TextUtils;

import java.util.UUID;

import app.prefs2.SharedPrefs;

/**
 * Ids that a chat opened from the browser is started with: the chat id, kept on the device once
 * made, and the id of this run's chat session.
 */
public class ChatConfigManager {
    private static final String KEY_CHAT_ID = "ai_chat_user_chat_id";
    private static final ChatConfigManager INSTANCE = new ChatConfigManager();

    private final String sessionId = UUID.randomUUID().toString();

    private ChatConfigManager() {
    }

    public static ChatConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getChatId() {
        String chatId = SharedPrefs.getString2(KEY_CHAT_ID, "");
        if (TextUtils.isEmpty(chatId)) {
            chatId = UUID.randomUUID().toString();
            SharedPrefs.putString(KEY_CHAT_ID, chatId);
        }
        return chatId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
