/*
 * Tries to allocate a Bitmap through the native quarkshell library. crateNativeHeapBitmap returns
 * null above API 25 or when the library fails to load. Otherwise it calls nativeCreateBitmap with
 * a flag saying whether the platform counts as Android M or later. init loads the library and
 * passes the API level to native code before any creation.
 */
package com.bririlin.shell;

import android.graphics.Bitmap;
import android.os.Build;

public class QuarkBitmapEx {
    public static Bitmap crateNativeHeapBitmap(int width, int height, Bitmap.Config config) {
        // Example: API 26 returns null at once, without loading the library.
        if (Build.VERSION.SDK_INT > 25) {
            return null;
        }
        // init runs on every creation, resending the API level each time; System.loadLibrary
        // ignores repeat loads of the same name.
        if (init()) {
            return nativeCreateBitmap(width, height, config, isAndroidM());
        }
        return null;
    }

    public static boolean init() {
        // Exception and UnsatisfiedLinkError are caught, so a missing library
        // returns false.
        try {
            System.loadLibrary("quarkshell");
            setAndroidApiLevel(Build.VERSION.SDK_INT);
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            return false;
        }
    }

    private static boolean isAndroidM() {
        int i = Build.VERSION.SDK_INT;
        // API 23 and above counts as M. API 22 counts only when CODENAME is "MNC" or RELEASE is
        // "M", so API 22 with CODENAME "REL" and RELEASE "5.1" gives false.
        return i >= 23 || (i == 22 && ("MNC".equals(Build.VERSION.CODENAME) || "M".equals(Build.VERSION.RELEASE)));
    }
    public static native void setAndroidApiLevel(int apiLevel);
    public static native Bitmap nativeCreateBitmap(int width, int height, Bitmap.Config config,boolean isAndroidMplus);
}
