package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

/**
 * Delivers a speech recognition update (start, delta, delete or end, by status) on the handler
 * thread.
 */
public final class HandleAsrTask implements Runnable {
    public final LiveChatTarget client;
    public final LiveChat.Status status;
    public final LiveChat.Meta meta;

    public HandleAsrTask(LiveChatTarget client, LiveChat.Status status, LiveChat.Meta meta) {
        this.client = client;
        this.status = status;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onASR(this.status, this.meta);
    }
}
