/*
 * When run, asks Glide with the application context to decode imageUrl as a Bitmap. The same
 * emitter goes both to a request listener and to the target that receives the bitmap, so every
 * outcome of the load reaches one RxJava stream.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;
import io.reactivex.ObservableEmitter;

public final class BitmapLoadTask implements Runnable {
    public final String imageUrl;
    public final ObservableEmitter loadCallback;

    public BitmapLoadTask(String imageUrl, ObservableEmitter loadCallback) {
        this.imageUrl = imageUrl;
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        ObservableEmitter emitter = loadCallback;
        Glide.with(AppContextHolder.getAppContext()).asBitmap().load(imageUrl).listener(new GlideBitmapListener(emitter)).into(new BitmapSinkTarget(emitter));
    }
}
