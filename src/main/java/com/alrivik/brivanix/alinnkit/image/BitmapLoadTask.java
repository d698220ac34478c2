package com.alrivik.brivanix.alinnkit.image;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;
import emitter.Emitter2;

public final class BitmapLoadTask implements Runnable {
    public final String imageUrl;
    public final Emitter2 loadCallback;

    public BitmapLoadTask(String imageUrl, Emitter2 loadCallback) {
        this.imageUrl = imageUrl;
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        Emitter2 emitter = loadCallback;
        Glide.with(AppContextHolder.getAppContext()).asBitmap().load(imageUrl).listener(new GlideBitmapListener(emitter)).into(new BitmapSinkTarget(emitter));
    }
}
