/*
 * Runnable that passes two Messages, in constructor order, to QueuedWebViewClient.a when run, so
 * the call can be queued.
 */
package com.uc.webkit.impl;

import android.os.Message;

public final class MessagePairTask implements Runnable {
    public final Message mapi;
    public final Message lp;
    public final QueuedWebViewClient mClient;

    public MessagePairTask(QueuedWebViewClient client, Message first, Message second) {
        mClient = client;
        mapi = first;
        lp = second;
    }

    @Override
    public final void run() {
        mClient.a(mapi, lp);
    }
}
