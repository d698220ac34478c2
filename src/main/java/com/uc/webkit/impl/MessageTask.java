/*
 * Runnable that passes the Message captured at construction to the core's handleMessage when run;
 * it does nothing else with it.
 */
package com.uc.webkit.impl;

import android.os.Message;

public final class MessageTask implements Runnable {
    public final ChromiumWebViewCore target;
    public final Message message;

    public MessageTask(ChromiumWebViewCore chromiumWebViewCore, Message message) {
        this.target = chromiumWebViewCore;
        this.message = message;
    }

    @Override
    public final void run() {
        this.target.handleMessage(this.message);
    }
}
