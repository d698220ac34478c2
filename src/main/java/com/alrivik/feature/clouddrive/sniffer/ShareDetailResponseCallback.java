/*
 * Parses the share-detail response for a SnifferResultCallback: status 0 and the "data" object
 * when the JSON "code" is 0, status 1 for an empty body, a parse failure or a non-zero code, and
 * status 3 when the request itself fails.
 */
package com.alrivik.feature.clouddrive.sniffer;

import org.json.JSONObject;

import com.alrivik.feature.clouddrive.RequestCallback;

import textcheck.TextCheck;

/**
 * 网盘分享详情的请求回调
 */
class ShareDetailResponseCallback extends RequestCallback {

    final SnifferResultCallback callback;

    ShareDetailResponseCallback(SnifferResultCallback callback) {
        this.callback = callback;
    }

    /**
     * A request error carries no payload; the code and message are dropped.
     */
    @Override
    protected void onError(int code, String msg) {
        callback.onResult(3, null);
    }

    @Override
    protected void onSuccess(String result) {
        if (TextCheck.isEmpty(result)) {
            callback.onResult(1, null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "code" reads as 0, so that body is treated as success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                // optJSONObject may return null, and that null is passed on with status 0.
                JSONObject data = jsonObject.optJSONObject("data");
                callback.onResult(0, data);
                return;
            }

            callback.onResult(1, null);
        } catch (Throwable throwable) {
            throwable.getMessage();
            callback.onResult(1, null);
        }
    }
}
