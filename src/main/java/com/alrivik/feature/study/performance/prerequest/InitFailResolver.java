/*
 * Resolver whose future completes at once with a failed DetectResult, timed from the given start
 * on the uptime clock.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class InitFailResolver implements CallbackToFutureAdapter.Resolver {
    public final long startTime;

    public InitFailResolver(long sts) {
        this.startTime = sts;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        TopicPrefetchManager.DetectResult result = new TopicPrefetchManager.DetectResult();
        result.success = false;
        result.elapsedMs = SystemClock.uptimeMillis() - startTime;
        completer.set(result);
        // The returned string only labels the future in its toString output.
        return "init fail";
    }
}
