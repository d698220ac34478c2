package com.norveza.controller.ad.huichuan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the HC ad views' work on the main thread.
 */
public final class HCViewThreadManager {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private HCViewThreadManager() {
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
