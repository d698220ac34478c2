/*
 * Starts a dedicated handler thread once, during class initialization, and exposes a Handler bound
 * to its looper. It also reads LauncherThread's handler so that class is initialized at the same
 * time.
 */
package com.uc.sdk_glue.extension;

import android.os.Handler;

import org.chromium.base.JavaHandlerThread;
import org.chromium.content.browser.LauncherThread;

public abstract class LauncherHandlerHolder {

    public static final Handler handler;

    static {
        final JavaHandlerThread javaHandlerThread = new JavaHandlerThread(0, "U45-STAU");
        javaHandlerThread.maybeStart();
        handler = new Handler(javaHandlerThread.getLooper());
        // Reads LauncherThread's static state so the class gets initialized here.
        final Handler launcherHandler = LauncherThread.getHandler();
    }
}
