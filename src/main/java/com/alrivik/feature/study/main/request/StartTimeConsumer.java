/*
 * Records the subscription moment in the first slot of a shared one-element array, which
 * SearchStatFunction later reads to compute the total request time. elapsedRealtime is a monotonic
 * clock, so changes to the wall clock do not skew the measurement.
 */
package com.alrivik.feature.study.main.request;

import android.os.SystemClock;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

final public class StartTimeConsumer implements Consumer<Disposable> {
public final long[] startTime;

    public StartTimeConsumer(long[] startTime) {
        this.startTime = startTime;
    }

    @Override
    public void accept(Disposable disposable) {
        startTime[0] = SystemClock.elapsedRealtime();
    }
}
