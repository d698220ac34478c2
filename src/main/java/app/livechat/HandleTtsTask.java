/*
 * Posted by LiveChatSession for every onResponseTts callback, including the per-delta updates that
 * the session does not log; run passes status, meta and the TTS blob to the client's
 * onResponseTTS.
 */
package app.livechat;

import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChatBlobJni;
import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleTtsTask implements Runnable {
    public final LiveChatTarget client;
    /**
     * Stream status of this update, passed through unchanged; the session counts DELTA and DELETE
     * statuses separately.
     */
    public final com.uc.base.live.chat.LiveChat.Status status;
    public final com.uc.base.live.chat.LiveChat.Meta meta;
    public final com.uc.base.live.chat.LiveChatBlobJni jni;

    public HandleTtsTask(LiveChatTarget client, LiveChat.Status status, LiveChat.Meta meta, LiveChatBlobJni jni) {
        this.client = client;
        this.status = status;
        this.meta = meta;
        this.jni = jni;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onResponseTTS(this.status, this.meta, this.jni);
        // The blob is released only after the client returns. The client must not keep the blob
        // beyond onResponseTTS.
        if (this.jni != null) {
            this.jni.release();
        }
    }
}
