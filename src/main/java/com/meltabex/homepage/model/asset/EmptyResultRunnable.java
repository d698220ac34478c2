/*
 * Runnable that hands a callback the failure Pair of code -1 and a null response, the same value
 * FailureRunnable sends.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class EmptyResultRunnable implements Runnable {
    public final ValueCallback2 callback;
    @Override
    public final void run() {
        callback.onReceiveValue(new Pair(-1, null));
    }
    public EmptyResultRunnable(ValueCallback2 callback){
        this.callback = callback;
    }
}
