// Stand-in for the maker's downloader thread helper (not taken from any registry): type 0 runs on a background pool,
// anything else on the main thread.
package com.uc.quark.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuarkThreadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static volatile boolean useOneScheduler;

    public static void setUseOneScheduler(boolean value) {
        useOneScheduler = value;
    }

    public static void post(int type, Runnable runnable) {
        if (type == 0) {
            POOL.execute(runnable);
        } else {
            MAIN.post(runnable);
        }
    }

    /** A Runnable carrying one argument. */
    public abstract static class RunnableEx implements Runnable {
        private Object arg;

        public void setArg(Object arg) {
            this.arg = arg;
        }

        public Object getArg() {
            return arg;
        }
    }
}
