package com.alrivik.feature.navigation.model;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.services.http.BaseHttpTask;

import java.util.HashMap;

/**
 * Fetches the site icons of navigation pages in a batch: for each page the icon its site serves at
 * "/favicon.ico". Each answer, or its absence, goes to NavigationIconManager.onIconDownloaded
 * with the page's title and url.
 */
class BackupStatistics {

    public void requestIcons(String[] titles, String[] urls, final NavigationIconManager manager) {
        if (titles == null || urls == null || manager == null) {
            return;
        }
        for (int i = 0; i < urls.length && i < titles.length; i++) {
            final String title = titles[i];
            final String pageUrl = urls[i];
            final String iconUrl = iconUrlOf(pageUrl);
            if (iconUrl == null) {
                manager.onIconDownloaded(new IconResponse(null), title, pageUrl);
                continue;
            }
            new BaseHttpTask() {
                @Override
                public String getRequestUrl() {
                    return iconUrl;
                }

                @Override
                public String getMethod() {
                    return "GET";
                }

                @Override
                public HashMap<String, String> getHeaders() {
                    return null;
                }

                @Override
                public byte[] serialize() {
                    return new byte[0];
                }

                @Override
                public Object parse(byte[] bytes) {
                    return bytes;
                }

                @Override
                public void onResult(Object result) {
                    manager.onIconDownloaded(new IconResponse((byte[]) result), title, pageUrl);
                }

                @Override
                public void onError(String message) {
                    manager.onIconDownloaded(new IconResponse(null), title, pageUrl);
                }
            }.execute();
        }
    }

    private static String iconUrlOf(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(uri.getHost()) || !("http".equals(scheme) || "https".equals(scheme))) {
            return null;
        }
        return scheme + "://" + uri.getHost() + "/favicon.ico";
    }
}
