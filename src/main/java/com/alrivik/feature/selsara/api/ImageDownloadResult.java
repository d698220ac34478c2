/*
 * Adapts a Flutter MethodChannel.Result into a future completer. A success reply shaped {code: 0,
 * data: {imagePath}} whose file exists completes with the image that ImageCompressor2 decodes from
 * it. Any other success shape, a missing file or an error() call fails the future with a
 * "download_error" Throwable. A decoding exception fails it with that exception.
 */
package com.alrivik.feature.selsara.api;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.fastjson.JSONObject;

import app.context2.Logger2;

import app.file2.FileUtils3;
import app.image3.ImageCompressor2;

import io.flutter.plugin.common.MethodChannel;

class ImageDownloadResult implements MethodChannel.Result {
    final CallbackToFutureAdapter.Completer completer;

    ImageDownloadResult(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }


    @Override
    public void success(@Nullable Object o) {
        JSONObject obj = null;
        if (o instanceof JSONObject) {
            obj = (JSONObject) o;
        }
        if (obj == null) {
            completer.setException(new Throwable("download_error"));
            return;
        }

        // getIntValue gives 0 for a missing code, so a reply that lacks code but has data passes
        // this check.
        int code = obj.getIntValue("code");
        JSONObject data = obj.getJSONObject("data");
        if (data == null || code != 0) {
            completer.setException(new Throwable("download_error"));
            return;
        }
        String imagePath = data.getString("imagePath");
        if (!FileUtils3.exists(imagePath)) {
            completer.setException(new Throwable("download_error"));
            return;
        }
        try {
            completer.set(ImageCompressor2.decodeFileDefault(imagePath, 0L, null));
        } catch (Exception e) {
            Logger2.logException("", e);
            completer.setException(e);
        }
    }

    /**
     * The error code, message and details are dropped; every error becomes the same
     * download_error.
     */
    @Override
    public void error(String s, @Nullable String s1, @Nullable Object o) {
        Throwable t = new Throwable("download_error");
        completer.setException(t);
    }

    @Override
    public void notImplemented() {

    }
}
