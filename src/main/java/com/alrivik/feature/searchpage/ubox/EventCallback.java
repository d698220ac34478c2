/*
 * Result callback that dispatchEvent passes to executeJs. It keeps the dispatched event's JSON
 * data, and the script result arrives as an Object and is cast to String.
 */
package com.alrivik.feature.searchpage.ubox;

import android.webkit.ValueCallback;

import java.util.Objects;

import org.json.JSONObject;

public final class EventCallback implements ValueCallback {
    public final JSONObject data;

    public EventCallback(String eventType, JSONObject jSONObject) {
        this.data = jSONObject;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String valueStr = (String) obj;
        Objects.toString(this.data);
    }
}
