/*
 * Turns a failure caught while converting a cached image to base64 into an UNKNOWN_ERROR result
 * carrying the throwable's message, which may be null, and hands it to the callback.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class ErrorResultTask implements Runnable {

    public final ResultCallback callback;

    public final Throwable error;

    public ErrorResultTask(ResultCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, error.getMessage());
        callback.onResult(jsApiResult);
    }

}
