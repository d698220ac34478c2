/*
 * Posted by LiveChatSession for an onMessage2 callback; run delivers meta and the blob to the
 * client's onMessage, then releases the blob when it is non-null.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChatBlobJni;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleMessageTask implements Runnable {
    public final LiveChatTarget client;
    public final com.uc.base.live.chat.LiveChat.Meta meta;
    public final com.uc.base.live.chat.LiveChatBlobJni jni;

    public HandleMessageTask(LiveChatTarget client, LiveChat.Meta meta, LiveChatBlobJni jni) {
        this.client = client;
        this.meta = meta;
        this.jni = jni;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onMessage(this.meta, this.jni);
        // Release follows the client call, so the blob is valid only during onMessage.
        if (this.jni != null) {
            this.jni.release();
        }
    }
}
