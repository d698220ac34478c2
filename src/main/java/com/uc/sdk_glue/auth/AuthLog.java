package com.uc.sdk_glue.auth;

import com.uc.webview.base.Log;

public abstract class AuthLog {
    /**
     * Info logs use this bare tag; warnings and errors use "CoreAuthC.fv". CoreVersionCheck also
     * passes it to EnvInfo.
     */
    static final String tag = "CoreAuthC";

    public static void logInfo(String info) {
        Log.i(tag, info);
    }

    public static void logWarning(String warning) {
        Log.w(tag + ".fv", warning, null);
    }

    public static void logWarningWithError(String warning, final Throwable error) {
        Log.w(tag + ".fv", warning, error);
    }

    public static void logUnsupportedAndroid() {
        Log.e(tag + ".fv", "Current Android version is not supported, please update U4 core as soon as possible!!!", null);
    }

}
