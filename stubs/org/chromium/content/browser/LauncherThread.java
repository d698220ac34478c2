// Stand-in for the web engine's launcher thread (not served by any registry): the startup code preloads this class by
// name, and the glue initialises it through getHandler() (the handler of the thread that launches child processes).
package org.chromium.content.browser;

import android.os.Handler;

import org.chromium.base.JavaHandlerThread;

public final class LauncherThread {
    private static final JavaHandlerThread sThread = new JavaHandlerThread(android.os.Process.THREAD_PRIORITY_DEFAULT, "Chrome_ProcessLauncherThread");
    private static final Handler sHandler;

    static {
        sThread.maybeStart();
        sHandler = new Handler(sThread.getLooper());
    }

    private LauncherThread() {
    }

    public static Handler getHandler() {
        return sHandler;
    }
}
