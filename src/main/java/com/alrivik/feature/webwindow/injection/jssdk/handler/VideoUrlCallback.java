/*
 * Adapts a video URL lookup result to JsApiVideoHandler's static notify methods, passing along the
 * handler, JS callback and source. A success with at least one URL reports only the first URL. A
 * success with a null or empty list is reported as failure code -1, and an error as -2. Both
 * failure paths keep the resolution and resolution list.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

import app.jssdk.ResultCallback;

class VideoUrlCallback implements vps.callback.ResultCallback {
    final JsApiVideoHandler handler;
    final ResultCallback callback;
    final String source;

    VideoUrlCallback(JsApiVideoHandler jsApiVideoHandler, ResultCallback resultCallback, String source) {
        this.handler = jsApiVideoHandler;
        this.callback = resultCallback;
        this.source = source;
    }

    @Override
    public void onSuccess(String resolution, @NonNull ArrayList<String> videoUrls, ArrayList<String> resolutionList) {
        // Code -1 separates "lookup succeeded but returned no URL" from -2, which onError uses for
        // a reported error.
        if (videoUrls == null || videoUrls.size() <= 0) {
            JsApiVideoHandler.notifyVpsFailure(this.handler, this.callback, -1, this.source, resolution, resolutionList);
            return;
        }
        JsApiVideoHandler.notifyVpsSuccess(this.handler, this.callback, videoUrls.get(0), this.source, resolution, resolutionList);
    }

    @Override
    public void onError(String resolution, VpsError vpsError, ArrayList<String> resolutionList) {
        JsApiVideoHandler.notifyVpsFailure(this.handler, this.callback, -2, this.source, resolution, resolutionList);
    }
}
