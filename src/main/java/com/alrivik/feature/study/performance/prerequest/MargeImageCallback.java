package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.crop.TopicDetectRectMapper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import util.optional.Optional;

/**
 * End of the pre-detect chain (PreDetectResolver): turns the optional detect result into the
 * manager's DetectResult (normalized rects from TopicDetectRectMapper, the detect area in bitmap
 * pixels), with the outcome's stats and the time from the detection start, and completes the
 * detect future with it. A chain error completes it as a failed result carrying the error.
 */
public final class MargeImageCallback implements Observer {

    public final long startTime;
    public final Bitmap bitmap;
    public final TopicPrefetchManager.PrefetchOutcome statContainer;
    public final int mode;
    /** Uptime at which detection itself started. */
    public final long start;
    public final long[] startTimeInfo;
    public final CallbackToFutureAdapter.Completer completer;

    public MargeImageCallback(long startTime, Bitmap bitmap, TopicPrefetchManager.PrefetchOutcome statContainer, int mode,
                              long start, long[] startTimeInfo, CallbackToFutureAdapter.Completer completer) {
        this.startTime = startTime;
        this.bitmap = bitmap;
        this.statContainer = statContainer;
        this.mode = mode;
        this.start = start;
        this.startTimeInfo = startTimeInfo;
        this.completer = completer;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object obj) {
        Pair<TopicPrefetchManager.DetectRect, Bitmap> pair = new TopicDetectRectMapper(bitmap).apply((Optional) obj);
        TopicPrefetchManager.DetectRect detectRect = pair.first;
        TopicPrefetchManager.DetectResult result = new TopicPrefetchManager.DetectResult();
        result.detectRect = detectRect;
        result.success = detectRect.success;
        long end = startTimeInfo[0] > 0 ? startTimeInfo[0] : android.os.SystemClock.uptimeMillis();
        result.elapsedMs = end - start;
        if (detectRect.success) {
            RectF normalized = detectRect.requestWithUserDirectionRect_normalize;
            detectRect.detectRect_normalize.set(normalized);
            result.detectArea = new RectF(normalized.left * bitmap.getWidth(), normalized.top * bitmap.getHeight(),
                    normalized.right * bitmap.getWidth(), normalized.bottom * bitmap.getHeight());
        }
        result.statMap.putAll(statContainer.statMap);
        result.statMap.put("pre_detect_time", String.valueOf(result.elapsedMs));
        completer.set(result);
    }

    @Override
    public void onError(Throwable e) {
        TopicPrefetchManager.DetectResult result = new TopicPrefetchManager.DetectResult();
        result.success = false;
        result.error = e;
        result.detectRect = new TopicPrefetchManager.DetectRect();
        result.elapsedMs = android.os.SystemClock.uptimeMillis() - start;
        result.statMap.putAll(statContainer.statMap);
        completer.set(result);
    }

    @Override
    public void onComplete() {
    }
}
