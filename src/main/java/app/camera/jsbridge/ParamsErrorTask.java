/*
 * Replies INVALID_PARAM with the text "params is error" when run; the handler posts it when
 * convertCacheIdBase64 arrives with no imageBase64 value.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class ParamsErrorTask implements Runnable {

    public final ResultCallback callback;

    public ParamsErrorTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error");
        callback.onResult(jsApiResult);
    }

}
