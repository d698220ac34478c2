/*
 * Bridges a value callback to a CallbackToFutureAdapter completer, so a delivered value completes
 * the adapter's future as a FreeCostResult.
 */
package app.study.export;

import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.main.paint.widget.FreeCostResult;

public final class CompleterValueCallback implements ValueCallback {
    public final CallbackToFutureAdapter.Completer completer;

    public CompleterValueCallback(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // A value that is not a FreeCostResult throws ClassCastException here, and the future
        // stays incomplete.
        this.completer.set((FreeCostResult) obj);
    }
}
