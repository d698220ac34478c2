/*
 * Loads the native library at most once per process. It uses the external file path if one is set,
 * or the bundled "LLVO" library otherwise. Success is cached in a static flag, and after a failure
 * the flag stays false, so the next call tries again.
 */
package com.renvino.media;

import android.text.TextUtils;

public class SoLoader {

    private static boolean sIsLoadResourcesSuccess = false;
    private static String mSoExternalPath;

    public static void setSoFilePath(String externalPath) {
        mSoExternalPath = externalPath;
    }

    public static boolean isValid() {
        return sIsLoadResourcesSuccess;
    }

    public static boolean tryLoadResources() {
        if (!sIsLoadResourcesSuccess) {
            try {
                if (!TextUtils.isEmpty(mSoExternalPath)) {
                    // System.load expects the absolute path of the library file itself.
                    System.load(mSoExternalPath);
                } else {
                    System.loadLibrary("LLVO");
                }
                sIsLoadResourcesSuccess = true;
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                sIsLoadResourcesSuccess = false;
            }
        }

        return sIsLoadResourcesSuccess;
    }
}
