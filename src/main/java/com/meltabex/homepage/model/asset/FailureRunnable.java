/*
 * Runnable that reports a failed query as a Pair of code -1 and a null response;
 * QueryAssetRunnable posts it when no account is logged in.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class FailureRunnable implements Runnable {
    public final ValueCallback2 callback;
    @Override
    public final void run() {
        callback.onReceiveValue(new Pair(-1, null));
    }
    public FailureRunnable(ValueCallback2 callback){
        this.callback = callback;
    }
}
