/*
 * Reports progress to a ValueCallback2 as a Pair of the shared list's current size and an expected
 * total, for posting to another thread; with a null callback, run does nothing.
 */
package com.alrivik.feature.study.main.util;

import android.util.Pair;

import java.util.List;

public final class CallbackPairRunnable implements Runnable {
    /** callback */
    public final com.bririlin.kmp.base.utils.ValueCallback2 callback;
    public final List list;
    public final int count;

    public CallbackPairRunnable(com.bririlin.kmp.base.utils.ValueCallback2 callback, List list, int count) {
        this.callback = callback;
        this.list = list;
        this.count = count;
    }

    @Override
    public final void run() {
        if (callback != null) {
            // The size is read when run executes, not when the runnable is built, so items added
            // in between are counted; e.g. 3 collected of count 5 gives (3, 5).
            callback.onReceiveValue(new Pair<>(list.size(), count));
        }
    }
}
