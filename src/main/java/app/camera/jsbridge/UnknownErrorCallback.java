/*
 * Sends an UNKNOWN_ERROR JS API result whose message is the stored exception's message.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class UnknownErrorCallback implements Runnable {
    public final ResultCallback callback;
    public final Exception exception;

    public UnknownErrorCallback(ResultCallback resultCallback, Exception exception) {
        this.callback = resultCallback;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // getMessage may be null, and then the result carries a null message; a null exception
        // throws here.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, this.exception.getMessage());
        this.callback.onResult(result);
    }
}
