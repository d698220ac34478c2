package com.alrivik.feature.downloadpage.normaldownload.view.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.ucweb.common.util.thread.ThreadManager;

import imageload.ImageLoadCallback;

/**
 * Loads the icon of a downloaded APK file off the UI thread and hands it to the callback on the
 * UI thread (null when the file is not a readable APK). Icons are kept by path, so a list row
 * bound again gets its icon at once.
 */
public final class ApkIconAsync {
    private static final ApkIconAsync INSTANCE = new ApkIconAsync();

    private final LruCache<String, Drawable> cache = new LruCache<>(32);

    public static ApkIconAsync getInstance() {
        return INSTANCE;
    }

    private ApkIconAsync() {
    }

    public void loadIcon(Context context, final String apkPath, final ImageLoadCallback callback, final Object tag) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(apkPath)) {
            callback.onImageLoaded(apkPath, null, tag);
            return;
        }
        Drawable cached = cache.get(apkPath);
        if (cached != null) {
            callback.onImageLoaded(apkPath, cached, tag);
            return;
        }
        final Context appContext = context.getApplicationContext();
        ThreadManager.execute(() -> {
            Drawable icon = null;
            try {
                PackageManager pm = appContext.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
                if (info != null && info.applicationInfo != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // The archive's own paths must be set, or the icon is looked up in no apk.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    icon = appInfo.loadIcon(pm);
                }
            } catch (Exception ignored) {
            }
            if (icon != null) {
                cache.put(apkPath, icon);
            }
            final Drawable result = icon;
            ThreadManager.runOnUiThread(() -> callback.onImageLoaded(apkPath, result, tag));
        });
    }
}
