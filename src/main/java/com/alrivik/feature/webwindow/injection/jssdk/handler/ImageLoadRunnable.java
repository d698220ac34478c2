/*
 * Runnable that starts an asynchronous Glide bitmap load of the given URL. It hands the decoded
 * bitmap to an ImageLoadTarget, which carries the controller, JS callback, file name and original
 * parameters onward.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import glide.GlideLoader;
import jssdk.JsCallback;

public final class ImageLoadRunnable implements Runnable {
    public final ImageCropController controller;
    public final String url;
    public final JsCallback callback;
    public final String fileName;
    public final JSONObject param;

    public ImageLoadRunnable(ImageCropController imageCropController, String str, JsCallback jsCallback, String str2, JSONObject jSONObject) {
        this.controller = imageCropController;
        this.url = str;
        this.callback = jsCallback;
        this.fileName = str2;
        this.param = jSONObject;
    }

    @Override
    public final void run() {
        ImageCropController controller = this.controller;
        // The application context ties the load to the app's lifetime rather than to any single
        // screen.
        GlideLoader.with(AppContextHolder.getContext()).asBitmap().load(this.url)
                .into(new ImageLoadTarget(controller, this.callback, this.fileName, this.param));
    }
}
