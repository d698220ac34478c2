/*
 * Runnable that calls sayWelcome on the client it was built with; handleStarted posts it.
 */
package com.alrivik.feature.livechat;

class AiLiveChatClient$4 implements Runnable {
    final AiLiveChatClient client;

    AiLiveChatClient$4(AiLiveChatClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        this.client.sayWelcome();
    }
}
