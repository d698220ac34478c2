/*
 * Acts as a Glide load target for a JS API image request. A decoded bitmap goes to
 * ImageCropController's image-algorithm step, along with the callback, page URL and request
 * params. A failed load answers the callback directly with an UNKNOWN_ERROR "download failed"
 * result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import jssdk.JsCallback;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

class BitmapLoadTarget extends SimpleTarget {

    final ImageCropController owner;
    final JsCallback callback;
    final String url;
    final JSONObject params;

    BitmapLoadTarget(ImageCropController imageCropController, JsCallback callback, String url, JSONObject params) {
        this.owner = imageCropController;
        this.callback = callback;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        // The cast expects the request to decode a Bitmap; any other resource type throws
        // ClassCastException here before the crop controller is reached.
        Bitmap resource = (Bitmap) obj;

        ImageCropController.forwardRunImageAlg(owner, callback, resource, url, params);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "download failed"));
    }
}
