/*
 * Times each message on a Looper by acting as its message-logging Printer. Looper prints one line
 * before and one after every dispatch. println finds the current thread's LooperToken in the
 * inherited threadRecords, starts it on the opening line and stops it on the closing "<" line.
 * Messages over 100 ms whose start line is a String are queued with a DispatchLogParser and their
 * timings.
 */
package app.perf

import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import com.alrivik.base.performance.msg.AbstractMessageProcessor

class LooperMessageMonitor(
    tag: String,
    thread: HandlerThread
) : AbstractMessageProcessor(tag, thread), Printer {

    override fun onEvent(looper: Looper?, threadType: String, priority: Int) {
        super.onEvent(looper, threadType, priority)
        looper?.setMessageLogging(this)
    }

    override fun println(x: String?) {
        if (!isStarted || x == null) {
            return
        }
        val stopTime = SystemClock.elapsedRealtimeNanos()


        val threadId = Thread.currentThread().id
        val looperToken = threadRecords[threadId] ?: return

        if (looperToken.isDispatching && x.startsWith('<')) {
            // Read before stop, which clears originToken.
            val originToken: Any? = looperToken.originToken
            val startTime: Long = looperToken.startTime

            // 耗时超过 100ms（纳秒计）视为慢消息
            looperToken.stop(stopTime, stopTime - startTime > 100_000_000L, foreground.get())

            // E.g. 150,000,000 ns between the two lines is slow; exactly 100,000,000 is not.
            val isSlow = (stopTime - startTime) > 100_000_000L
            if (isSlow && originToken is String) {
                val foregroundTime = looperToken.foregroundTime.get()
                val backgroundTime = looperToken.backgroundTime.get()

                enqueueMessage(
                        DispatchLogParser(originToken),
                        threadId,
                        startTime,
                        stopTime,
                        foregroundTime,
                        backgroundTime
                )
            }
        } else {
            looperToken.start(stopTime, x)
        }
    }
}
