/*
 * Defers AiLiveChatClient.handleRestarted for a stored client and meta until run; both fields are
 * fixed at construction.
 */
package com.alrivik.feature.livechat;

import com.uc.base.live.chat.LiveChat;

public final class LiveChatMetaRunnable implements Runnable {

    public final AiLiveChatClient client;
    public final LiveChat.Meta meta;

    public LiveChatMetaRunnable(AiLiveChatClient client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        AiLiveChatClient.handleRestarted(client, meta);
    }
}
