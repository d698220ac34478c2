package com.bririlin.kmp_ai_studio.comment.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * A simple, cancellable timer based on coroutines.
 */
class SimpleTimer {

    /**
     * Starts the timer.
     *
     * This function will call [onTick] at the specified [interval] until the [totalTime]
     * has elapsed. The timer runs in a coroutine launched in the receiver scope.
     * Cancelling the returned job will stop the timer.
     *
     * @param totalTime The total duration the timer should run for.
     * @param interval The interval at which [onTick] is called.
     * @param onTick The callback to be executed on each tick. It receives the remaining [Duration].
     * @param onFinish The callback to be executed when the timer finishes.
     */
    fun CoroutineScope.start(
        totalTime: Duration,
        interval: Duration,
        onTick: suspend (Duration) -> Unit = {},
        onFinish: suspend () -> Unit = {}
    ): Job = launch {
        var remainingTime = totalTime
        onTick(remainingTime) // Initial tick

        // When totalTime is zero or negative the loop never runs, so there is one tick with that
        // value and then onFinish.
        while (remainingTime > Duration.ZERO) {
            delay(interval)
            remainingTime -= interval
            // Coerce remaining time to zero to prevent negative values
            if (remainingTime < Duration.ZERO) {
                remainingTime = Duration.ZERO
            }
            // The last tick always reports zero. For example, 5s total with a 2s interval ticks
            // 5s, 3s, 1s, 0s.
            onTick(remainingTime)
        }
        // This is reached only if the job is not cancelled first, because delay throws on
        // cancellation and skips onFinish.
        onFinish()
    }
}
