/*
 * Sends an UNKNOWN_ERROR JS API result built from the stored exception's message when run.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class UnknownErrorReplyCallback implements Runnable {
    public final ResultCallback callback;
    public final Exception exception;

    public UnknownErrorReplyCallback(ResultCallback resultCallback, Exception exception) {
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
