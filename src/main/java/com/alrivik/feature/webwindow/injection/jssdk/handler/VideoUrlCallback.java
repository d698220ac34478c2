package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

import app.jssdk.ResultCallback;

class VideoUrlCallback implements vps.callback.ResultCallback {
    final JsApiVideoHandler handler;
    final ResultCallback callback;
    final String source;

    VideoUrlCallback(JsApiVideoHandler jsApiVideoHandler, ResultCallback resultCallback, String str) {
        this.handler = jsApiVideoHandler;
        this.callback = resultCallback;
        this.source = str;
    }

    @Override
    public void onSuccess(String str, @NonNull ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        if (arrayList == null || arrayList.size() <= 0) {
            JsApiVideoHandler.notifyVpsFailure(this.handler, this.callback, -1, this.source, str, arrayList2);
            return;
        }
        JsApiVideoHandler.notifyVpsSuccess(this.handler, this.callback, arrayList.get(0), this.source, str, arrayList2);
    }

    @Override
    public void onError(String str, VpsError vpsError, ArrayList<String> arrayList) {
        JsApiVideoHandler.notifyVpsFailure(this.handler, this.callback, -2, this.source, str, arrayList);
    }
}
