/*
 * First stage of the pop_pay chain: it handles the coupon-availability response. When the code is
 * 0, it starts the products request for the same scene, entry and content type, with the same
 * receiver. A nonzero code reports 3, and a transport error or unparseable body reports 4; in both
 * cases no products request is sent.
 */
package com.alrivik.feature.clouddrive.sold;

import com.alrivik.feature.clouddrive.RequestCallback;

import org.json.JSONObject;

class SoldRetryCallback extends RequestCallback {

    final String scene;
    final String entry;
    final String videoContentType;
    final CloudSoldRequestUtil.ISoldResponse responseCallback;

    SoldRetryCallback(String scene, String entry, String videoContentType, CloudSoldRequestUtil.ISoldResponse callback) {
        this.scene = scene;
        this.entry = entry;
        this.videoContentType = videoContentType;
        this.responseCallback = callback;
    }

    @Override
    protected void onError(int code, String message) {
        responseCallback.onResult(scene, 4, null);
    }

    @Override
    protected void onSuccess(String response) {
        String scene1 = scene;
        CloudSoldRequestUtil.ISoldResponse callback = responseCallback;
        try {
            // A null response makes this constructor throw, which lands in the catch and reports
            // 4.
            JSONObject rootJson = new JSONObject(response);
            int code = rootJson.optInt("code");
            if (code == 0) {
                // The coupon response body is otherwise discarded; only its code decides whether
                // the products request is sent.
                CloudSoldRequestUtil.requestSoldScene(scene1, entry, videoContentType, callback);
            } else {
                callback.onResult(scene1, 3, null);
            }
        } catch (Exception e) {
            callback.onResult(scene1, 4, null);
        }
    }
}
