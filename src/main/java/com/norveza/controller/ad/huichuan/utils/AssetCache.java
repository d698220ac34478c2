package com.norveza.controller.ad.huichuan.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ads.AdConfig2;

/**
 * Whether an ad's deeplink scheme can be opened on this device: some installed app takes an
 * ACTION_VIEW intent for it.
 */
public final class AssetCache {

    private AssetCache() {
    }

    public static boolean canHandle(String scheme) {
        if (TextUtils.isEmpty(scheme) || AdConfig2.getAppContext() == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            return intent.resolveActivity(AdConfig2.getAppContext().getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
