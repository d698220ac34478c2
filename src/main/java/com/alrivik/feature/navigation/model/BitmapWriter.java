package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;

/**
 * Runs after an icon download failed: writes the letter icon (first letter of the site's host on
 * a coloured tile) under the icon name, so the widget still has an icon file and a cached drawable.
 */
final class BitmapWriter implements Runnable {
    private final String iconName;
    private final String url;

    BitmapWriter(String iconName, String url) {
        this.iconName = iconName;
        this.url = url;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(iconName) || TextUtils.isEmpty(url)) {
            return;
        }
        String label = URLUtil.getHost(url);
        if (TextUtils.isEmpty(label)) {
            label = url;
        }
        if (label.startsWith("www.")) {
            label = label.substring(4);
        }
        NavigationIconManager.getInstance().createBackupIcon(AppContextHolder.getContext(), iconName, label);
    }
}
