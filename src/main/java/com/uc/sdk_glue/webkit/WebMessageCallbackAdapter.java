/*
 * Bridges internal message delivery to an exported WebMessagePort.WebMessageCallback: for each
 * incoming message, the receiving port and any transferred ports are wrapped in
 * WebMessagePortAdapter before the callback runs.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.MessageData;
import com.uc.aosp.android.webkit.MessageListenerBase;
import com.uc.webkit.impl.ClientOwner;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

public final class WebMessageCallbackAdapter extends MessageListenerBase {
    public final WebMessagePort.WebMessageCallback callback;

    public WebMessageCallbackAdapter(WebMessagePort.WebMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onMessage(ClientOwner port, MessageData data) {
        // A new wrapper is built for every message, so the callback does not get the same port
        // object twice.
        WebMessagePortAdapter adapter = new WebMessagePortAdapter(port);
        WebMessage message = new WebMessage(data.getData(), WebMessagePortAdapter.wrapPorts(data.getPorts()));
        this.callback.onMessage(adapter, message);
    }
}
