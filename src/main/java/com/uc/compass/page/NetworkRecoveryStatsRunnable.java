/*
 * Deferred task that uploads a cmp_network_recovery_reload stats event for the helper's current
 * URL, adding host and path as separate fields when the URL can be parsed as web.
 */
package com.uc.compass.page;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.stat.StatsData;

import java.util.HashMap;

public final class NetworkRecoveryStatsRunnable implements Runnable {
    public final CompassWebLoadingViewHelper callback;

    public NetworkRecoveryStatsRunnable(CompassWebLoadingViewHelper callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CompassWebLoadingViewHelper listener = this.callback;
        listener.getClass();
        HashMap<String, String> hashMap = new HashMap<>();
        String currentUrl = CompassWebLoadingViewHelper.getCurrentUrl(listener);
        // Only non-empty URLs beginning with "http" are parsed; others skip host and path.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {
            Uri parse = Uri.parse(currentUrl);
            hashMap.put("host", parse.getHost());
            hashMap.put("path", parse.getPath());
        }
        // The url key is put even when currentUrl is null or empty.
        hashMap.put("url", currentUrl);
        StatsData.upload("cmp_network_recovery_reload", hashMap);
    }
}
