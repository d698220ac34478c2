/*
 * Tracks the message a thread is currently dispatching. start records the start time and log text
 * and zeroes both phase totals. stop adds the time since lastStateChangedTime to the foreground or
 * background total and counts the dispatch in one of the LooperMonitorData counters.
 */
package app.perf

import java.util.concurrent.atomic.AtomicLong

data class LooperToken(
    val looperMonitorData: LooperMonitorData,
    @Volatile var originToken: Any? = null,
    @Volatile var isDispatching: Boolean = false,
    @Volatile var startTime: Long = 0,
    @Volatile private var endTime: Long = 0,
    val foregroundTime: AtomicLong = AtomicLong(0),
    val backgroundTime: AtomicLong = AtomicLong(0),
    @Volatile var lastStateChangedTime: Long = 0,
) {

    fun stop(stopTime: Long, isSlow: Boolean, inForeground: Boolean) {
        isDispatching = false
        endTime = stopTime
        originToken = null

        val duration = stopTime - lastStateChangedTime
        if (inForeground) {
            foregroundTime.getAndAdd(duration)
        } else {
            backgroundTime.getAndAdd(duration)
        }

        // Any background time sends the dispatch to backCounter. For example, start 1000 and stop
        // 1500 in the foreground leave backgroundTime at 0, so foreCounter counts it.
        if (backgroundTime.get() == 0L) {
            looperMonitorData.foreCounter.recordDispatch(isSlow)
        } else {
            looperMonitorData.backCounter.recordDispatch(isSlow)
        }
    }

    fun start(startTime: Long, originToken: Any?) {
        this.startTime = startTime
        endTime = 0
        lastStateChangedTime = startTime
        this.originToken = originToken
        isDispatching = true
        foregroundTime.set(0)
        backgroundTime.set(0)
    }
}
