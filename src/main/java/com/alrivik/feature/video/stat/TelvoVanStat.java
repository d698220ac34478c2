package com.alrivik.feature.video.stat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Statistics of pages the transcoder reports as custom pages: one event per page url. */
public final class TelvoVanStat {
    private TelvoVanStat() {
    }

    public static void recordPageUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page_url", pageUrl);
        params.put("ev_ct", "video");
        StatAgent.onCustomEvent("telvovan_custom_page", params);
    }
}
