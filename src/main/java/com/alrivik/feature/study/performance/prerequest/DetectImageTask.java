/*
 * Runnable that compresses a bitmap for topic detection when a CMS switch allows it, and otherwise
 * reports an empty result. Each path that skips compression runs the callback at once with a null
 * argument. The compress path instead posts a DetectResultTask with a 10000 ms delay, and that
 * task carries the compressed record's path and the extra URL on to model preloading.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import app.image3.ImageCompressor;
import com.alrivik.brivanix.utils.ImageRecord;

public final class DetectImageTask implements Runnable {

    public final Bitmap bitmap;

    public final ThreadManager.RunnableEx callback;

    public final String cmsKey;

    public final String cmsDefault;

    public final long timestamp;

    public final int maxSide;

    public final String extraUrl;

    public DetectImageTask(Bitmap bitmap, ThreadManager.RunnableEx callback, String cmsKey, String cmsDefault, long timestamp, int maxSide, String extraUrl) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.cmsKey = cmsKey;
        this.cmsDefault = cmsDefault;
        this.timestamp = timestamp;
        this.maxSide = maxSide;
        this.extraUrl = extraUrl;
    }

    @Override
    public final void run() {
        // A null or recycled bitmap cannot be compressed, so the callback gets null straight away.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Only the exact value "1" enables compression; any other value, including cmsDefault
            // when the key is unset, leads to the null callback.
            if (!"1".equals(CMSService.getInstance().getParamConfig(cmsKey, cmsDefault))) {
                callback.setArg(null);
                callback.run();
            } else {
                System.currentTimeMillis();
                // maxSide and the two 0.8 values are passed straight to the compressor;
                // DetectResultTask reads the path of the record it returns.
                ImageRecord record = ImageCompressor.compressBitmap(bitmap, timestamp, maxSide, -1, 0.8F, 0.8F);
                System.currentTimeMillis();
                // Posted on queue 2 with a 10000 ms delay, so preloading starts no sooner than ten
                // seconds after compression.
                ThreadManager.postDelayed(2, new DetectResultTask(record, extraUrl, callback), 10000L);
            }
        } else {
            callback.setArg(null);
            callback.run();
        }
    }
}
