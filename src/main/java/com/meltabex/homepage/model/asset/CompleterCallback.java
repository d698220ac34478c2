/*
 * Turns a recovery session callback into a future: the received value is cast to
 * RecoverSessionData and set as the completer's value.
 */
package com.meltabex.homepage.model.asset;

import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.Objects;

public final class CompleterCallback implements ValueCallback {
    public final CallbackToFutureAdapter.Completer completer;
    @Override
    public final void onReceiveValue(Object p) {
        // Any other type throws ClassCastException; a null value passes the cast and completes the
        // future with null.
        solronor.RecoverDataHolder.RecoverSessionData s = (solronor.RecoverDataHolder.RecoverSessionData) p;
        Objects.toString(s);
        completer.set(s);
    }
    public CompleterCallback(CallbackToFutureAdapter.Completer completer){
        this.completer = completer;
    }
}
