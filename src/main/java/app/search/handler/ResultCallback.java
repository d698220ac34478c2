/*
 * Receives a window state, stamps it with the current time as its start time, and publishes it
 * through a shared AtomicReference.
 */
package app.search.handler;

import android.webkit.ValueCallback;

import app.sgi.stat.SgiStatReporter;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultCallback implements ValueCallback<SgiStatReporter.WindowState> {

    public final AtomicReference result;

    public ResultCallback(AtomicReference response) {
        this.result = response;
    }


    @Override
    public final void onReceiveValue(SgiStatReporter.WindowState windowState) {
        // A null state is ignored, so the reference keeps whatever it held before.
        if (windowState != null) {
            windowState.setStartTime(System.currentTimeMillis());
            this.result.set(windowState);
        }
    }
}
