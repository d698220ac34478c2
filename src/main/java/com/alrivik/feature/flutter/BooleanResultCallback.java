/*
 * When the delivered value is Boolean true, dispatches a confirm-result message carrying the
 * stored event string; a false value sends nothing.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import message.EventDispatcher;
import message.MessageIds;

public final class BooleanResultCallback implements ValueCallback {

    public final String event;

    public BooleanResultCallback(String event) {
        this.event = event;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if ((Boolean) obj) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CONFIRM_RESULT, 0, 0, event);
        }
    }
}
