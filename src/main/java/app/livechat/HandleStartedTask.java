/*
 * Posted by LiveChatSession on onStarted2; run forwards meta to the client's onStarted on the
 * callback handler's thread through an AiLiveChatClient cast.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleStartedTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;

    public HandleStartedTask(LiveChatTarget client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onStarted(this.meta);
    }
}
