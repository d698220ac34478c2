/*
 * Posted by LiveChatSession on onResponse2; run forwards meta to the client's onResponseRequest, a
 * differently named method from the callback that triggered it.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleResponseTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;

    public HandleResponseTask(LiveChatTarget client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onResponseRequest(this.meta);
    }
}
