/*
 * Turns the products response into one ISoldResponse call for the stored scene. It sends 0 with
 * the "data" string when the code is 0, 3 for any other code, 4 when parsing throws, and 2 on a
 * transport error.
 */
package com.alrivik.feature.clouddrive.sold;

import com.alrivik.feature.clouddrive.RequestCallback;

import app.util5.StringUtils2;

import org.json.JSONObject;

class ProductsCallback extends RequestCallback {
    final String scene;
    final CloudSoldRequestUtil.ISoldResponse responseCallback;

    ProductsCallback(CloudSoldRequestUtil.ISoldResponse dataCallback, String scene) {
        this.responseCallback = dataCallback;
        this.scene = scene;
    }

    @Override
    protected void onError(int code, String message) {
        responseCallback.onResult(scene, 2, null);
    }

    @Override
    protected void onSuccess(String response) {
        String scene1 = scene;
        CloudSoldRequestUtil.ISoldResponse callback = responseCallback;
        // A blank body returns without calling back, so the receiver keeps whatever state it
        // already had.
        if (StringUtils2.isBlank(response)) {
            return;
        }
        try {
            JSONObject rootJson = new JSONObject(response);
            // optInt gives 0 when "code" is absent, so such a body counts as success, and
            // optString then gives "" for a missing "data".
            int code = rootJson.optInt("code");
            if (code == 0) {
                callback.onResult(scene1, 0,
                        rootJson.optString("data"));
            } else {
                callback.onResult(scene1, 3, null);
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
            callback.onResult(scene1, 4, null);
        }
    }
}
