/*
 * Sends an INVALID_PARAM JS API result with the message "params is error" when run.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class InvalidParamCallback implements Runnable {
    public final ResultCallback callback;

    public InvalidParamCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error");
        this.callback.onResult(result);
    }
}
