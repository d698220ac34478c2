/*
 * Turns the raw body of a share-detail request into a status and payload for a
 * SnifferResultCallback: status 0 with the "data" object when the JSON "code" is 0, status 1 when
 * the body is empty, unparsable or carries another code, and status 3 on a transport error.
 */
package com.alrivik.feature.clouddrive.sniffer;

import org.json.JSONObject;

import com.alrivik.feature.clouddrive.RequestCallback;

import textcheck.TextCheck;

class ShareDetailParseCallback extends RequestCallback {

    final SnifferResultCallback callback;

    ShareDetailParseCallback(SnifferResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Transport failures map to status 3, which keeps them apart from the status 1 used for a bad
     * body.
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
            // optInt falls back to 0 when "code" is missing, so a body without "code" counts as
            // success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                // The payload may be null if "data" is absent or not an object, even with status
                // 0.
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
