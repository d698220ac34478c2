/*
 * A Runnable that opens the request id as a URL. It sends PRE_OPEN_URL and then OPEN_URL through
 * the same dispatcher, in that order.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import message.EventDispatcher;
import message.MessageIds;

public final class DeferredCommandTask implements Runnable {
    public final AdRequestParams request;

    public DeferredCommandTask(AdRequestParams adRequestParams) {
        this.request = adRequestParams;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.PRE_OPEN_URL);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, this.request.getRequestId());
    }
}
