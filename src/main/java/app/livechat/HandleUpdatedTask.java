/*
 * Posted by LiveChatSession on onUpdated2; run forwards the updated meta to the client's
 * onUpdated, casting the target to AiLiveChatClient.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleUpdatedTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;

    public HandleUpdatedTask(LiveChatTarget client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onUpdated(this.meta);
    }
}
