// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): a named Runnable whose body is
// guarded, so a failure is logged instead of crashing the thread. The body has two names in the app (doRun and
// safeRun); doRun hands on to safeRun, so a subclass overrides either.
package com.taobao.android.behavix.utils;

import android.util.Log;

public abstract class BaseSafeRunnable implements Runnable {
    private final String name;

    public BaseSafeRunnable(String name) {
        this.name = name;
    }

    public void doRun() {
        safeRun();
    }

    public void safeRun() {
    }

    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable t) {
            Log.e("BaseSafeRunnable", "task " + name + " failed", t);
        }
    }
}
