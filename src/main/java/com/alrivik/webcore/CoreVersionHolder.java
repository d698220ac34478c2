/*
 * Keeps one process-wide version string in a static field, and an empty stored string reads back
 * as null.
 */
package com.alrivik.webcore;

import android.text.TextUtils;

public class CoreVersionHolder {
    private static String cachedVersion;

    public static String getVersion() {
        return TextUtils.isEmpty(cachedVersion) ? null : cachedVersion;
    }

    public static void setVersion(String version) {
        cachedVersion = version;
    }
}
