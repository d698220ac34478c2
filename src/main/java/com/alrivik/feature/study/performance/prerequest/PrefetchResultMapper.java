/*
 * Guava AsyncFunction that chooses the next future in the prefetch chain from a PrefetchOutcome.
 * When the outcome is not enabled, it returns a future from InitFailResolver that carries only the
 * start time. Otherwise it returns a future from PreDetectResolver, which gets the outcome along
 * with the start time, stat map, topic, bitmap and page index.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;

public final class PrefetchResultMapper implements AsyncFunction {

    public final long startTimeMs;

    public final HashMap statMap;

    public final String topic;

    public final Bitmap bitmap;
    public final int pageIndex;

    public PrefetchResultMapper(long startTimeMs, HashMap statMap, String topic, Bitmap bitmap, int pageIndex) {
        this.startTimeMs = startTimeMs;
        this.statMap = statMap;
        this.topic = topic;
        this.bitmap = bitmap;
        this.pageIndex = pageIndex;
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        TopicPrefetchManager.PrefetchOutcome outcome = (TopicPrefetchManager.PrefetchOutcome) obj;
        // getFuture calls the resolver's attachCompleter straight away, so the chosen work starts
        // when apply runs, not when the result is read.
        return !outcome.enabled
                ? CallbackToFutureAdapter.getFuture(new InitFailResolver(this.startTimeMs))
                : CallbackToFutureAdapter.getFuture(new PreDetectResolver(outcome, this.startTimeMs, this.statMap,
                        this.topic, this.bitmap, this.pageIndex));
    }
}
