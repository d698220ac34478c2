/*
 * Posted by LiveChatSession when the native session reports onEnded2; run delivers meta to the
 * client's onEnded on the callback handler's thread.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleEndedTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;

    public HandleEndedTask(LiveChatTarget client, LiveChat.Meta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onEnded(this.meta);
    }
}
