package com.alrivik.feature.webwindow;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Page-load statistics of one web window: an event when the controller starts a load in it. */
public class WebLoadStatHelper {
    public void onLoadStart(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception ignored) {
        }
        params.put("host", host == null ? "" : host);
        StatAgent.onCustomEvent("web_load_start", params);
    }
}
