/*
 * Answers a cacheIdToBase64 request whose cache id resolved to no file path, giving the callback
 * an INVALID_PARAM result with a fixed message.
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class CacheIdMissingTask implements Runnable {

    public final ResultCallback callback;

    public CacheIdMissingTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "cacheId is not exist");
        callback.onResult(jsApiResult);
    }

}
