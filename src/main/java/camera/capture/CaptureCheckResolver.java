/*
 * Resolver used when CallbackToFutureAdapter builds a future. It registers a convergence check on
 * the given CaptureCheckCallback with the stored token, start time, timeout and default value.
 * Capture results later complete that future through the check.
 */
package camera.capture;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CaptureCheckResolver implements CallbackToFutureAdapter.Resolver {
    public final CaptureCheckCallback callbackHost;
    public final long startTime;
    public final CaptureCheckCallback.CheckToken token;
    public final long timeoutMillis;
    public final Object defaultValue;


    public CaptureCheckResolver(CaptureCheckCallback callbackHost, CaptureCheckCallback.CheckToken token, long startTime, long timeoutMillis, Object defaultValue) {
        this.callbackHost = callbackHost;
        this.token = token;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Returns the tag string from addCaptureCheck, which the adapter uses to describe the
        // future.
        return CaptureCheckCallback.addCaptureCheck(callbackHost, this.token, this.startTime, this.timeoutMillis, this.defaultValue, completer);
    }
}
