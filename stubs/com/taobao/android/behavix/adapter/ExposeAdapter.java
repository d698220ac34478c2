// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): exposure events are written to
// android.util.Log; nothing is uploaded.
package com.taobao.android.behavix.adapter;

import android.util.Log;

import org.json.JSONObject;

public class ExposeAdapter {
    private static final ExposeAdapter INSTANCE = new ExposeAdapter();

    public static ExposeAdapter getInstance() {
        return INSTANCE;
    }

    public void track(String eventKey, JSONObject params) {
        Log.d("ExposeAdapter", eventKey + " " + params);
    }

    public void commitEvent(String targetEventName, String eventName) {
        Log.d("ExposeAdapter", "commit " + targetEventName + " " + eventName);
    }

    public void triggerExposeTask(String scene) {
        Log.d("ExposeAdapter", "expose task " + scene);
    }
}
