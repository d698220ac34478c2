/*
 * Builds paths inside the app's private data directory; the fixed-segment getters concatenate
 * relative paths onto dataDir and create nothing.
 */
package com.alrivik.config;

import app.context2.AppContextHolder;

public class PrivatePathConfig {

    public static final String DIR_PKG_INFO_CACHE_DIR = "D1B4D26D5C42B175C93F0C6FE4795ED7";
    
    public static String getPrivateDataPath() {
        return AppContextHolder.getContext().getApplicationInfo().dataDir;
    }

    public static String getMainDirectoryPath(final String subDir) {
        // Delegates to PathConfig, which creates the subfolder under main and yields null for an
        // empty name.
        return PathConfig.getDirectoryPathOfMain(subDir);
    }

    public static String getChromiumCachePath() {
        return getPrivateDataPath() + "/cache/org.chromium.android_webview";
    }

    public static String getU4HttpCachePath() {
        return getPrivateDataPath() + "/cache/u4_webview/Default";
    }

    public static String getPersonaliseDoodlePath() {
        return getPrivateDataPath() + "/cache/personalise/doodle";
    }

    public static String getTmpFileSavePath(){
        return getPrivateDataPath() + "/_tmp";
    }

}
