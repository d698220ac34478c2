/*
 * Second step of the CanvasControllerV2 chain: submits an asynchronous Glide bitmap load and
 * attaches an ImageLoadListenerV2 so the clip map and base64 string reach the apply step.
 */
package com.brarelor.canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

class LoadImageTaskV2 implements Runnable {
    final ParseContentTaskV2 parseTask;
    final HashMap clipMap;
    final String base64;
    LoadImageTaskV2(ParseContentTaskV2 parseTask, HashMap clipMap, String base64) {
        this.parseTask = parseTask;
        this.clipMap = clipMap;
        this.base64 = base64;
    }
    @Override
    public void run() {
        // With caching off in memory and on disk, Glide never serves a stored result and always
        // decodes again.
        RequestBuilder requestBuilder = Glide.with(CanvasControllerV2.getContext(this.parseTask.controller)).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // The controller's decode bytes are fetched at run time; when they are null, the parse
        // task's content string is loaded instead.
        RequestBuilder requestBuilder2 = requestBuilder.load(CanvasControllerV2.getDecodeBytes(this.parseTask.controller) == null ? (Object) this.parseTask.content : (Object) CanvasControllerV2.getDecodeBytes(this.parseTask.controller));
        requestBuilder2.addListener(new ImageLoadListenerV2(this)).submit();
    }
}
