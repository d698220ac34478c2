/*
 * Defers AiLiveChatClient.handleStarted, not handleRestarted, for the stored client and meta until
 * run; that single call is all it does.
 */
package com.alrivik.feature.livechat;

import com.uc.base.live.chat.LiveChat;

public final class LiveChatMetaSwapRunnable implements Runnable {

    public final AiLiveChatClient client;
    public final LiveChat.Meta meta;

    public LiveChatMetaSwapRunnable(AiLiveChatClient client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        AiLiveChatClient.handleStarted(client, meta);
    }
}
