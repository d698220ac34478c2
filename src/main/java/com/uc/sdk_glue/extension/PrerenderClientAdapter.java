/*
 * Adapts engine MessageDispatcher callbacks to an embedder's PrerenderClient, renaming each event
 * on the way: onMessage becomes onReady, onCancel becomes onStart, onEvent becomes shouldBlock,
 * onRequest becomes onCommit and onResponse becomes onError. Each method is a no-op, or returns
 * false, when no client was given.
 */
package com.uc.sdk_glue.extension;

import android.os.Bundle;

import com.uc.webkit.MessageDispatcher;
import com.uc.webkit.impl.ResourceErrorInfo;
import com.uc.webview.export.extension.PrerenderHandler;

public final class PrerenderClientAdapter extends MessageDispatcher {

    public final PrerenderHandler.PrerenderClient client;

    public PrerenderClientAdapter(final PrerenderHandler.PrerenderClient prerenderClient) {
        client = prerenderClient;
    }

    @Override
    public final void onMessage(final int statusCode, final String statusMessage) {
        if (client == null) {
            return;
        }
        // Both onReady overloads are called, the message-only one first, then the one that also
        // carries the status code.
        client.onReady(statusMessage);
        client.onReady(statusMessage, statusCode);
    }

    @Override
    public final void onCancel(final String url) {
        if (client == null) {
            return;
        }
        client.onStart(url);
    }

    @Override
    public final boolean onEvent(final String eventName, final Bundle extras) {
        if (client == null) {
            return false;
        }
        // The client's decision is returned unchanged to the dispatcher.
        return client.shouldBlock(eventName, extras);
    }

    @Override
    public final void onRequest(final String url) {
        if (client == null) {
            return;
        }
        client.onCommit(url);
    }

    @Override
    public final void onResponse(final String failingUrl, final ResourceErrorInfo error) {
        if (client == null) {
            return;
        }
        // The engine error is wrapped so the client receives the public WebResourceError type.
        client.onError(failingUrl, new WebResourceErrorAdapter(error));
    }
}
