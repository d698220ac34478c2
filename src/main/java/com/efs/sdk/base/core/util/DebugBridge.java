/*
 * Reports debug-related modes from whether marker files exist, checking each file once and caching
 * the answer for the process.
 */
package com.efs.sdk.base.core.util;

import java.io.File;

public class DebugBridge {
    private static Boolean debugFlag = null;
    private static boolean debugMode = false;
    private static Boolean irmaModeFlag = null;

    public static boolean hasDebugFlag() {
        if (debugFlag == null) {
            debugFlag = Boolean.valueOf(new File("/data/local/tmp/5e975569").exists());
        }
        return debugFlag.booleanValue();
    }

    public static boolean isDebugMode() {
        // Once true, this stays true until setDebugMode(false). While false, each call reads the
        // cached flag again, so a present marker file overrides a false setting.
        if (!debugMode) {
            debugMode = hasDebugFlag();
        }
        return debugMode;
    }

    public static boolean isIRMAMode() {
        if (irmaModeFlag == null) {
            irmaModeFlag = Boolean.valueOf(new File("/data/local/tmp/15cf7d0e").exists());
        }
        return irmaModeFlag.booleanValue();
    }

    public static void setDebugMode(boolean z) {
        debugMode = z;
    }
}
