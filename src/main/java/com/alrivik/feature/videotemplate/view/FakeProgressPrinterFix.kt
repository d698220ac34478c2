/*
 * Simulates progress for a task that reports none. start() moves a value from 0 to 0.99 through
 * four stages ending at 0.8, 0.9, 0.95 and 0.99, each with its own duration. stop() either cancels
 * at once or runs on from the current value to 1.0 over a given duration and then calls onStop.
 * Each step adds 0.01, and updates and onStop are posted to the main thread. The fields job,
 * stopped and progress are shared across these coroutines, and every start or stop cancels the
 * previous job.
 */
package com.alrivik.feature.videotemplate.view

import dispatchers.AppDispatchers
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FakeProgressPrinterFix(
    private val onProgressUpdate: (progress: Double) -> Unit,
    private val onStop: () -> Unit,
    private val stage1DurationMs: Long,
    private val stage2DurationMs: Long,
    private val stage3DurationMs: Long,
    private val stage4DurationMs: Long
) {

    /**
     * Holds the only running coroutine, so a new run never overlaps an old one.
     */
    private var job: Job? = null

    /**
     * Checked between stages and on each step, so a run that is still unwinding after cancel exits
     * at its next check.
     */
    private var stopped = false

    /**
     * The last value reached, which stop() uses as the starting point when it finishes to 1.0.
     */
    private var progress = 0.toDouble()

    fun start() {
        stopped = false
        job?.cancel()
        // 分四个阶段推进到 99%，每个阶段使用各自的时长
        job = CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
            runProgress(0.toDouble(), 0.8.toDouble(), stage1DurationMs)
            if (!stopped) {
                runProgress(0.8.toDouble(), 0.90.toDouble(), stage2DurationMs)
            }
            if (!stopped) {
                runProgress(0.9.toDouble(), 0.95.toDouble(), stage3DurationMs)
            }
            if (!stopped) {
                runProgress(0.95.toDouble(), 0.99.toDouble(), stage4DurationMs)
            }
        }
    }

    fun stop(durationMs: Long) {
        // A zero duration stops without reaching 1.0 and without calling onStop.
        if (durationMs == 0.toLong()) {
            stopped = true
            job?.cancel()
            return
        }
        stopped = true
        job?.cancel()
        job = CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
            // Cleared inside the new coroutine so the final run's loop is not cut short by the
            // flag set just above.
            stopped = false
            if (progress < 1) {
                runProgress(progress, 1.0.toDouble(), durationMs)
            }
            withContext(Dispatchers.Main) {
                onStop()
            }
        }
    }

    private suspend fun runProgress(start: Double, end: Double, durationMs: Long) {
        progress = start
        // Spreads the duration over the number of 0.01 steps, for example 0 to 0.8 over 4000 ms
        // gives 80 steps of 50 ms.
        val interval = durationMs.toFloat() / ((end - start) / 0.01).toInt()
        while (progress < end) {
            if (stopped) break
            delay(interval.toLong())
            val next = minOf(end, progress + 0.01)
            // Rounding to two decimals keeps the values on whole hundredths, so repeated additions
            // do not drift past the stage bounds.
            val format = String.format(Locale.US, "%.2f", next).toDouble()
            // Skips the callback when rounding leaves the value unchanged.
            if (format != progress) {
                withContext(Dispatchers.Main) {
                    onProgressUpdate(format)
                }
            }
            progress = format
        }
    }
}
