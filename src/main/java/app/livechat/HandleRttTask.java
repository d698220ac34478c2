/*
 * Posted by LiveChatSession on each onRtt callback; run passes the rtt value unchanged to the
 * client's onRtt.
 */
package app.livechat;

import com.alrivik.feature.livechat.AiLiveChatClient;

public final class HandleRttTask implements Runnable {
    public final LiveChatTarget client;
    public final long rttMillis;

    public HandleRttTask(LiveChatTarget client, long rttMillis) {
        this.client = client;
        this.rttMillis = rttMillis;
    }

    @Override
    public final void run() {
        ((AiLiveChatClient) this.client).onRtt(this.rttMillis);
    }
}
