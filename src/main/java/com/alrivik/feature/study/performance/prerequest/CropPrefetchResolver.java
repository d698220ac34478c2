/*
 * Resolver that runs a crop-and-request prefetch and completes the future from its result. It
 * clamps the crop rectangle to the bitmap, then works on copies of the process and request
 * parameters so the caller's originals stay unchanged. It then drives an RxJava chain on the
 * ThreadManager executor: rotate and crop, record the bitmap on the manager, send the image
 * request, and pass the outcome to PrefetchResultObserver, which owns the completer. The returned
 * string only labels the future in its toString.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.math.MathUtils;

import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

public final class CropPrefetchResolver implements CallbackToFutureAdapter.Resolver {

    public final TopicPrefetchManager manager;

    public final RectF cropRect;

    public final int rotation;

    public final TopicPrefetchManager.DetectRect detectRect;

    public final Bitmap bitmap;

    public final StudyNativeRequestHepler.RequestParam statBuilder;

    public final StudyNativeRequestHepler.ImageProcessParam processParam;

    public CropPrefetchResolver(TopicPrefetchManager manager, RectF cropRect, int rotation, TopicPrefetchManager.DetectRect detectRect, Bitmap bitmap, StudyNativeRequestHepler.RequestParam statBuilder, StudyNativeRequestHepler.ImageProcessParam processParam) {
        this.manager = manager;
        this.cropRect = cropRect;
        this.rotation = rotation;
        this.detectRect = detectRect;
        this.bitmap = bitmap;
        this.statBuilder = statBuilder;
        this.processParam = processParam;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The start time is taken before any work is queued, so the observer's elapsed time covers
        // cropping as well as the request.
        long currentTimeMillis = System.currentTimeMillis();
        // MathUtils.clamp takes (value, min, max), so left is held to [0, right]; a left of -8.3
        // becomes 0.
        int left = (int) MathUtils.clamp(cropRect.left, 0.0F, cropRect.right);
        float top = cropRect.top;
        // The upper bound is top itself, so this only lifts a negative top to 0: -12.5 gives 0,
        // while 40.7 gives 40 after the int cast.
        int topValue = (int) MathUtils.clamp(top, 0.0F, top);
        // Width and height are capped at the bitmap's size; a crop from 50 to 1250 on a 1080-wide
        // bitmap gets width 1080, not 1200.
        int width = (int) MathUtils.clamp(cropRect.right - cropRect.left, 0.0F, bitmap.getWidth());
        int height = (int) MathUtils.clamp(cropRect.bottom - cropRect.top, 0.0F, bitmap.getHeight());
        // The copies keep this prefetch's cache data and its "prefetch" marker off the caller's
        // shared parameters.
        StudyNativeRequestHepler.ImageProcessParam param = processParam.copy();
        StudyNativeRequestHepler.RequestParam requestParam = statBuilder.copy();
        requestParam.addExtend("prefetch", "1");
        // just emits on the subscribing thread, and observeOn moves the crop, the cache step and
        // the request onto the executor.
        io.reactivex.Observable.just(bitmap).observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(new BitmapRotateCropMapper(rotation, left, topValue, width, height, param))
                .map(new BitmapCacheMapper(manager))
                .flatMap(new ImageRequestMapper(requestParam, param, detectRect))
                .subscribe(new PrefetchResultObserver(manager, currentTimeMillis, completer));
        return "Prefetch operation";
    }
}
