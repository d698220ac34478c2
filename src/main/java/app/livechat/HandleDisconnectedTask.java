/*
 * Posted by LiveChatSession on a disconnect callback; run forwards meta to onDisconnected, and a
 * target that is not an AiLiveChatClient throws ClassCastException there.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleDisconnectedTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;

    public HandleDisconnectedTask(LiveChatTarget liveChatTarget, LiveChat.Meta meta) {
        this.client = liveChatTarget;
        this.meta = meta;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onDisconnected(this.meta);
    }
}
