package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.context2.AppContextHolder;

/**
 * The device and app details attached to a bug report: maker, model, Android version, ABI and the app's version.
 */
public final class DetailInfoProvider {

    private DetailInfoProvider() {
    }

    public static String getDetailInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("brand:").append(Build.BRAND)
                .append(";model:").append(Build.MODEL)
                .append(";android:").append(Build.VERSION.RELEASE)
                .append(";sdk:").append(Build.VERSION.SDK_INT)
                .append(";abi:").append(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        Context context = AppContextHolder.getContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append(";app:").append(info.versionName);
            } catch (Exception ignored) {
                // the app's own package is always there; nothing to add otherwise
            }
        }
        return sb.toString();
    }
}
