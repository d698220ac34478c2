package com.alrivik.feature.deeplink.cache;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

/**
 * Keeps the deep link last resolved for each spoken keyword, so UserIntentJudger can answer a
 * repeated keyword before its request returns. An empty link means no cached link.
 */
public class DeepLinkCacheManager {

    private static final String SP_NAME = "deeplink_cache";

    private static DeepLinkCacheManager instance;

    private DeepLinkCacheManager() {
    }

    public static synchronized DeepLinkCacheManager getInstance() {
        if (instance == null) {
            instance = new DeepLinkCacheManager();
        }
        return instance;
    }

    public void getLink(String keyword, ValueCallback<String> callback) {
        String link = "";
        if (!TextUtils.isEmpty(keyword)) {
            link = SharedPrefs.getStringIn(AppContextHolder.getAppContext(), SP_NAME, keyword, "");
        }
        if (callback != null) {
            callback.onReceiveValue(link);
        }
    }

    public void saveLink(String keyword, String link) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (TextUtils.isEmpty(link)) {
            SharedPrefs.removeIn(AppContextHolder.getAppContext(), SP_NAME, keyword);
        } else {
            SharedPrefs.putStringIn(AppContextHolder.getAppContext(), SP_NAME, keyword, link);
        }
    }
}
