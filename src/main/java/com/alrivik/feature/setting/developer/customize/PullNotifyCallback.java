package com.alrivik.feature.setting.developer.customize;

import android.util.Log;

import app.notify.JsonResponseListener;
import app.notify.Response2;

/**
 * Logs how the notification pull started by StartDevTask ended.
 */
final class PullNotifyCallback extends JsonResponseListener {

    private static final String TAG = "DevNotifyPull";

    @Override
    protected void onResponseParsed(Response2 response) {
        Log.i(TAG, "pull done: " + response);
    }

    @Override
    protected void onRequestFailed(int errId, String errMsg) {
        Log.w(TAG, "pull failed: " + errId + " " + errMsg);
    }
}
