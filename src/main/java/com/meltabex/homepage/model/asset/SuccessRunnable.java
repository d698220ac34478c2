/*
 * Runnable that hands a callback the success Pair of code 0 and the response captured at
 * construction, the counterpart of FailureRunnable's code -1 Pair.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetResponse;

public final class SuccessRunnable implements Runnable {
    public final ValueCallback2 callback;
    public final AssetResponse response;
    @Override
    public final void run() {callback.onReceiveValue(new Pair(0, response));}
    public SuccessRunnable(ValueCallback2 callback, AssetResponse response){
        this.callback = callback;
        this.response = response;
    }
}
