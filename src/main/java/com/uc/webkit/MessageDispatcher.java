package com.uc.webkit;

import android.os.Bundle;

import com.uc.webkit.impl.ResourceErrorInfo;

/**
 * Receives messages, cancellations, responses, requests and named events.
 */
public abstract class MessageDispatcher {

    public abstract void onMessage(int msgId, String data);

    public abstract void onCancel(String data);

    public abstract void onResponse(String data, ResourceErrorInfo response);

    public abstract void onRequest(String data);

    /**
     * The boolean result reports whether the event was consumed.
     */
    public abstract boolean onEvent(String event, Bundle data);
}
