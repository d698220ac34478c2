/*
 * Simulates a progress value from 0 toward 100, rounding each step to two decimals and reporting
 * it through progressCallback on the main dispatcher. start launches one coroutine that walks the
 * timed bands and then creeps slowly without ever reaching 100. stop replaces that coroutine with
 * one that ramps to 100 within a given time, then runs the completion callback and cancel. The
 * running and stopRequested flags and the shared progress value coordinate the two coroutines.
 * Once cancel has run, the scope is cancelled, so the instance cannot be started again.
 */
package com.alrivik.feature.mellazo2.tools

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgressManager(
    private val progressCallback: (Float) -> Unit,
    private val timeIntervals: Map<Pair<Float, Float>, Long> = mapOf(
        Pair(0f, 30f) to 3000L,
        Pair(30f, 70f) to 5000L,
        Pair(70f, 90f) to 20_000L,
        Pair(90f, 95f) to 10_000L,
        Pair(95f, 99f) to 5000L
    ),
    private val intervalMs: Long = 1000
) {
    private var job: Job? = null
    private var completionCallback: () -> Unit = {}
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val running: AtomicBoolean = AtomicBoolean(false)
    private val stopRequested: AtomicBoolean = AtomicBoolean(false)
    /**
     * Holds the last rounded value, which the band coroutine and the stop coroutine both read.
     */
    private val progress: AtomicReference<Float> = AtomicReference(0f)

    private fun updateProgress(newProgress: Float) {
        // Rounding half-up to two decimals turns 29.996f into 30.0, which lets a band end on its
        // exact bound.
        val roundedProgress = BigDecimal(newProgress.toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
        this.progress.set(roundedProgress)
        scope.launch(Dispatchers.Main) {
            progressCallback(roundedProgress)
        }
    }

    fun start() {
        // getAndSet makes a second start a no-op while a run is active.
        if (running.getAndSet(true)) return
        stopRequested.set(false)
        progress.set(0f)
        job = scope.launch {
            try {
                timeIntervals.forEach { intervalRange ->
                    val current = progress.get()
                    // Intervals already passed are skipped
                    if (current >= intervalRange.key.second) return@forEach
                    // For the 0–30 band entered at 0: range is 30, steps is 3000, rate is 1, and
                    // stepMs is 3000/3000 = 1. Resuming 30–70 at 50 gives range 20, steps 2000,
                    // rate 0.5, and stepMs 2500/2000 = 1, so the remaining time shrinks in
                    // proportion.
                    val start = max(current, intervalRange.key.first)
                    val range = intervalRange.key.second - start
                    val steps = max((range * 100).toInt(), 10)
                    val rate = (range / (intervalRange.key.second - intervalRange.key.first))
                    val stepMs = (intervalRange.value * rate).toLong() / steps
                    for (step in 1..steps) {
                        if (stopRequested.get()) return@launch
                        updateProgress(start + step * range / steps)
                        delay(stepMs)
                    }
                    if (stopRequested.get()) return@launch
                }
                // 上述没有达到99%就结束的，不作处理直接返回
                if (!stopRequested.get() && progress.get() >= 99f) {
                    while ((progress.get() < 100f) && !stopRequested.get()) {
                        val current = progress.get()
                        // Capped at 99.99, so this loop never reaches 100 by itself; only a stop
                        // request or cancellation ends it.
                        updateProgress(min(current + 0.01f, 99.99f))
                        delay(intervalMs)
                    }
                }
            } finally {
                // After a stop request the finishing job owns the running flag and clears it.
                if (!stopRequested.get()) running.set(false)
                if (progress.get() >= 100f) {
                    withContext(Dispatchers.Main) {
                        completionCallback()
                    }
                    this@ProgressManager.cancel()
                }
            }
        }
    }

    fun cancel() {
        job?.cancel()
        running.set(false)
        stopRequested.set(false)
        scope.cancel()
    }

    fun stop(timeMs: Long, completionCallback: () -> Unit) {
        // A non-positive time tears everything down at once without calling completionCallback.
        if (timeMs <= 0) {
            cancel()
            return
        }
        val isRunning = running.get()
        if (!isRunning) return
        if (stopRequested.get()) return
        this@ProgressManager.completionCallback = completionCallback
        stopRequested.set(true)
        job?.cancel()
        job = scope.launch {
            try {
                val currProgress = progress.get()
                if (currProgress < 100f) {
                    val range = (100 - currProgress)
                    // From 95.5 with timeMs 900: range 4.5, steps 450, stepMs 2. Below 0.01
                    // remaining, steps is 0, the loop is skipped, and 100 is still set below.
                    val steps = (range * 100).toInt()
                    val stepMs = timeMs / max(steps, 1)
                    for (step in 1..steps) {
                        updateProgress(currProgress + step * range / steps)
                        delay(stepMs)
                    }
                    updateProgress(100f)
                }
            } finally {
                // Clears both flags before notifying, then cancels the whole scope.
                running.set(false)
                stopRequested.set(false)
                withContext(Dispatchers.Main) {
                    completionCallback()
                }
                this@ProgressManager.cancel()
            }
        }
    }
}
