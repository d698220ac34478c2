/*
 * Runnable that hands the captured Message to ChromiumWebViewCore.deliverMessage when run, so
 * delivery happens on whichever thread runs it.
 */
package com.uc.webkit.impl;

import android.os.Message;

public final class ProviderMessageTask implements Runnable {
    public final ChromiumWebViewCore mCore;
    public final Message mMessage;

    public ProviderMessageTask(ChromiumWebViewCore core, Message message) {
        this.mCore = core;
        this.mMessage = message;
    }

    @Override
    public final void run() {
        this.mCore.deliverMessage(this.mMessage);
    }
}
