/*
 * Turns a cached bitmap into a CameraResultBuilder for the crop screen's result. It copies stat
 * params, entry and source tag from the presenter's params, attaches the cache, and marks the
 * result with the stored mode and the from-crop flag.
 */
package com.alrivik.feature.study.crop;

import java.util.HashMap;

import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.brivanix.cache.CacheItem;

import functional.MapFunction;
import resultkeys.ResultExtras;

public final class ResultBuildFunction implements MapFunction {
    public final CropPresenter source;
    public final int mode;

    @Override
    public final Object apply(Object obj) {
        CacheItem.BitmapCache bitmapCache = (CacheItem.BitmapCache) obj;
        CropPresenter presenter = this.source;
        // A fresh builder per call, so no extras are carried over from an earlier result.
        CameraResultBuilder<CameraResultBuilder.DefaultBuilder> builder = new CameraResultBuilder.DefaultBuilder();
        HashMap<String, String> statParams = builder.getStatParams();
        CameraCropController.Params params = presenter.params;
        // Merged into the builder's own stat map rather than replacing it, so any keys the builder
        // already holds stay unless the params override them.
        statParams.putAll(params.getStatParams());
        builder.setEntry(params.getEntry());
        builder.setCache(bitmapCache);
        builder.setSourceTag(params.getSourceTag());
        builder.put(ResultExtras.EXTRA_MODE, this.mode);
        builder.put(CameraResultBuilder.EXTRA_FROM_CROP, Boolean.TRUE);
        return builder;
    }

    public ResultBuildFunction(CropPresenter cropPresenter, int mode) {
        this.source = cropPresenter;
        this.mode = mode;
    }
}
