package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alrivik.feature.webpanel.CommonWebPanelHelper;

import app.context2.ActivityTracker;

import org.json.JSONObject;

/**
 * Opens the page's "url" in the common web panel over the current activity (clouddrive.openUrlInPanel,
 * posted to the main thread). The handler answers the page itself; a missing json, url or activity
 * opens nothing.
 */
public final class OpenUrlInPanelTask implements Runnable {
    public final JSONObject json;

    public OpenUrlInPanelTask(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String url = json != null ? json.optString("url") : "";
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        CommonWebPanelHelper.openWebPanel(activity, url, false, false);
    }
}
