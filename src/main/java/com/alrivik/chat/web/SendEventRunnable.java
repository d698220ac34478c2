/*
 * Holds a JsWebControl, an event name and JSON params so that the call to
 * JsWebControl.dispatchEvent can be posted as a Runnable. All three values are fixed at
 * construction.
 */
package com.alrivik.chat.web;

import org.json.JSONObject;

public final class SendEventRunnable implements Runnable {
    public final JsWebControl host;
    public final String eventName;
    public final JSONObject params;

    public SendEventRunnable(JsWebControl jsWebControl, String eventName, JSONObject params) {
        this.host = jsWebControl;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public final void run() {
        String eventName = this.eventName;
        JSONObject params = this.params;
        JsWebControl.dispatchEvent(this.host, eventName, params);
    }
}
