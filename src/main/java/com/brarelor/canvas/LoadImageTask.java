/*
 * Second step of the CanvasController image chain: starts an asynchronous Glide bitmap load whose
 * ImageLoadListener carries this task's clip map and base64 string onward.
 */
package com.brarelor.canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

class LoadImageTask implements Runnable {
    final ParseContentTask parseTask;
    final HashMap clipMap;
    final String base64;
    LoadImageTask(ParseContentTask parseTask, HashMap clipMap, String base64) {
        this.parseTask = parseTask;
        this.clipMap = clipMap;
        this.base64 = base64;
    }
    @Override
    public void run() {
        // Memory and disk caching are both off, so every load decodes its input afresh.
        RequestBuilder requestBuilder = Glide.with(CanvasController.getContext(parseTask.controller)).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // Decode bytes are read from the controller when this runs; if null, the raw content
        // string becomes the Glide model instead.
        RequestBuilder requestBuilder2 = requestBuilder.load(CanvasController.getDecodeBytes(parseTask.controller) == null ? (Object) parseTask.content : (Object) CanvasController.getDecodeBytes(parseTask.controller));
        requestBuilder2.addListener(new ImageLoadListener(this)).submit();
    }
}
