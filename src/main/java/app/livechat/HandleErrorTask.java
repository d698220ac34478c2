/*
 * Posted by LiveChatSession on an onError3 callback; run hands meta to the client's onError, which
 * requires the target to be an AiLiveChatClient.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleErrorTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;

    public HandleErrorTask(LiveChatTarget client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onError(this.meta);
    }
}
