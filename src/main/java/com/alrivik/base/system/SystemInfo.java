package com.alrivik.base.system;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;

/**
 * System facts for callers that name them SystemInfo: the screen helper (the same one instance as
 * ScreenMetrics), the SDK level, opening a URL in the app that handles it, and the app directory set
 * the SystemHelper tasks store and hand on.
 */
public final class SystemInfo {

    public static final ScreenMetrics.Helper INSTANCE = ScreenMetrics.INSTANCE;
    public static final ScreenMetrics.Helper sInstance = INSTANCE;

    public static final int sdkLevel = Build.VERSION.SDK_INT;

    private static HashSet<String> appDirPaths;

    private SystemInfo() {
    }

    public static boolean openUrl(Context context, String url) {
        return INSTANCE.openUrlByOtherApp(context, url);
    }

    public static synchronized HashSet<String> getAppDirPaths() {
        return appDirPaths;
    }

    public static synchronized void setAppDirPaths(HashSet<String> paths) {
        appDirPaths = paths;
    }
}
