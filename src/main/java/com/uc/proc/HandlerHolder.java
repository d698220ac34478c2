/*
 * Hands out one Handler bound to the Looper of the thread that makes the first createHandler call;
 * later calls return the same Handler and ignore both arguments.
 */
package com.uc.proc;

import android.os.Handler;
import android.os.Looper;

public final class HandlerHolder implements HandlerProvider {
    public Handler handler;

    @Override
    public final Handler createHandler(int threads, int scheduleLimit) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.myLooper());
        }
        return this.handler;
    }
}
