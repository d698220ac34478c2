/*
 * Resolver that, when its completer is attached, records how long the caller waited since the
 * start time and merges the extra stats into the outcome's stat map. It then starts the
 * asynchronous detect on the bitmap. The detect chain goes through ConflictHelper and
 * TemplateSelectListener, is observed on the Android main thread, and is subscribed by
 * MargeImageCallback, which is handed the completer along with the timing values.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public final class PreDetectResolver implements CallbackToFutureAdapter.Resolver {
    public final TopicPrefetchManager.PrefetchOutcome statContainer;
    public final long startTime;
    public final HashMap extraStats;
    public final String requestId;
    public final Bitmap bitmap;
    public final int mode;

    public PreDetectResolver(TopicPrefetchManager.PrefetchOutcome statContainer,
                             long sts,
                             HashMap extraStats,
                             String requestId,
                             Bitmap bitmap,
                             int mode) {
        this.statContainer = statContainer;
        this.startTime = sts;
        this.extraStats = extraStats;
        this.requestId = requestId;
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        final long startTime = this.startTime;
        final int mode = this.mode;
        final TopicPrefetchManager.PrefetchOutcome statContainer = this.statContainer;

        long waitTime = SystemClock.uptimeMillis() - startTime;
        // wait_res_time is the gap between the stored start time and the moment the completer was
        // attached.
        statContainer.statMap.put("wait_res_time", String.valueOf(waitTime));

        final long start = SystemClock.uptimeMillis();
        // Two-slot array handed to both TemplateSelectListener and MargeImageCallback, so the two
        // steps share one mutable place for timing values.
        final long[] startTimeInfo = new long[2];
        final HashMap stats = statContainer.statMap;
        if (extraStats != null) {
            // The extra stats are copied into the outcome's own map, so for a key present in both
            // maps the extra value wins.
            stats.putAll(extraStats);
        }
        TopicPrefetchManager.detectAsync(requestId,
                        bitmap,
                        mode,
                        stats)
                .flatMap(new ConflictHelper())
                .map(new TemplateSelectListener(startTimeInfo,mode))
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .subscribe(new MargeImageCallback(startTime,bitmap,statContainer,mode,start,startTimeInfo,completer));

        return "pre detect";
    }
}
