/*
 * Runs on the Looper it is given and reacts to a single message code. what == 1 reports an active
 * page to the shared registry with true, and every other code is ignored.
 */
package com.uc.sdk_glue.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uc.sdk_glue.extension.WebViewRegistryHolder;

public final class WebViewHandler extends Handler {
    public WebViewHandler(Looper handlerLooper) {
        super(handlerLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            WebViewRegistryHolder.registry.reportActivePage(true);
        }
    }
}
