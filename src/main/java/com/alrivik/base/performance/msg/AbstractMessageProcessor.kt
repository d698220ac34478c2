/*
 * Gathers samples of slow messages from registered looper threads and sends them out periodically
 * as statistics events. onEvent registers a LooperMonitorData per looper thread, keyed by thread
 * id in threadRecords. enqueueMessage, called on the monitored threads, wraps each sample in a
 * Message and posts it to a handler on monitorThread, where addSample files it into that thread's
 * bounded priority queue. After start, uploadTimer runs on the same handler every ten seconds, and
 * refreshRecord sends a report per thread once enough time has passed, draining the queue and
 * dumping both counters. Foreground changes split each thread's elapsed time into foreground and
 * background totals.
 */
package com.alrivik.base.performance.msg

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import app.context2.ActivityTracker
import app.context2.ThrowableFormatter
import app.perf.FunctionComparator
import app.functions.BinaryAction
import app.perf.MessageRecord
import app.perf.LooperCounter
import app.perf.LooperStatComparator
import app.perf.PerfListener
import app.perf.StatsSource
import app.perf.LooperToken
import app.perf.LooperMonitorData
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.RuntimeSettings
import fps.DevicePerformance
import runtime.AppRuntimeState
import java.util.ArrayList
import java.util.HashMap
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Subclasses decide which messages reach enqueueMessage; processorType is attached unchanged to
 * every report.
 */
abstract class AbstractMessageProcessor(private val processorType: String, private val monitorThread: HandlerThread) :
    PerfListener {

    /**
     * Volatile because enqueueMessage reads it on the monitored looper threads while start sets it
     * elsewhere.
     */
    @Volatile
    private var started = false
    private var startTime: Long = 0

    /**
     * Re-posts itself every REPORT_INTERVAL_WHEN_NORMAL ms; returning early when not started is
     * the only path that ends the chain.
     */
    private val uploadTimer: Runnable = object : Runnable {
        override fun run() {
            if (!isStarted) {
                return
            }
            try {
                for (entry in threadRecords.values) {
                    refreshRecord(entry.looperMonitorData)
                }
            } catch (th: Throwable) {
                ULog.e("MessageProcessor", "upload checker fails, " + ThrowableFormatter.format(th))
            }
            // Reached even after a caught failure, so one bad refresh does not stop later reports.
            handler.postDelayed(this, REPORT_INTERVAL_WHEN_NORMAL.toLong())
        }
    }

    /**
     * Shared by every path: onEvent writes entries, the monitor handler and uploadTimer read them,
     * and subclasses look up the current thread's token here.
     */
    protected val threadRecords: ArrayMap<Long, LooperToken> = ArrayMap(8)
    /**
     * Starts as true and is overwritten by start and by every onForegroundStateChanged call, even
     * before start.
     */
    protected val foreground = AtomicBoolean(true)

    /**
     * Counts samples posted to the handler but not yet handled, so enqueueMessage can drop new
     * samples once MAX_PENDING_COUNT is reached.
     */
    private val pendingCount = AtomicInteger(0)
    /**
     * Runs on monitorThread's looper, so addSample and the upload checks all run on that single
     * thread.
     */
    private val handler = object : Handler(monitorThread.looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Decremented for every delivered message, before the payload check, so the count
            // cannot drift upward.
            pendingCount.getAndDecrement()
            val obj = msg.obj
            if (obj != null && obj is MessageSample) {
                processMessage(obj)
            }
        }
    }

    private fun processMessage(sample: MessageSample) {
        try {
            addSample(sample)
        } catch (th: Throwable) {
            ULog.e(
                "MessageProcessor",
                "process msg fails, th: " + ThrowableFormatter.format(th)
            )
        }
    }

    private fun addSample(sample: MessageSample) {
        // Samples from threads never registered through onEvent are dropped here.
        val entry = threadRecords[sample.threadId] ?: return
        val record = entry.looperMonitorData
        // startTime is divided by one million and then offset by the application startup timestamp
        // to give the relative value stored in the record.
        val timeInSeconds = sample.startTime / 1000L / 1000L
        val relativeSeconds = timeInSeconds - RuntimeSettings.sApplicationStartupTimestamp

        val messageRecord = MessageRecord(
            record.threadType,
            sample.msgCopy.getValues(),
            record.priority,
            sample.startTime,
            sample.endTime,
            relativeSeconds,
            sample.foregroundMs,
            sample.backgroundMs
        )
        // Records whose key comes out empty are discarded and never queued.
        if (TextUtils.isEmpty(messageRecord.buildKey())) {
            return
        }
        // Keep at most RECORD_COUNT_PER_REPORT records per thread until the next report
        while (record.statQueue.size >= RECORD_COUNT_PER_REPORT) {
            record.statQueue.poll()
        }

        record.statQueue.offer(messageRecord)
        messageRecord.toString()
    }

    /**
     * Resets the upload clock and bumps checkpointTime, so the half-interval rule in refreshRecord
     * applies only to the first report.
     */
    private fun reportStats(record: LooperMonitorData) {
        record.toString()
        record.lastUploadTime = System.currentTimeMillis()
        ++record.checkpointTime

        val fore = record.foreCounter.dump()
        val bg = record.backCounter.dump()
        val msgList = record.statQueue
        val stringList = ArrayList<String>(msgList.size)
        // Draining with poll yields the records in the queue's comparator order and leaves the
        // queue empty for the next period.
        while (!msgList.isEmpty()) {
            val msgRecord = msgList.poll()
            if (msgRecord == null) {
                continue
            }
            stringList.add(msgRecord.toString())
        }
        msgList.clear()

        // All of the period's records travel in one "|"-joined property.
        val joined = stringList.joinToString("|")
        val properties = HashMap<String, String>()
        properties["ev_ct"] = "fluency_msg_monitor_info"
        properties["msg_info"] = joined
        properties["msg_fore_counter"] = fore
        properties["msg_back_counter"] = bg
        properties["msg_thread_type"] = record.threadType
        properties["msg_thread_priority"] = record.priority.toString()
        properties["is_warmup_startup"] = RuntimeSettings.sHasExitWithoutKillProcess.toString()
        properties["is_nu"] = AppRuntimeState.isNu().toString()
        properties["is_first_run"] = AppRuntimeState.isFirstRun().toString()
        properties["processor_type"] = processorType
        properties["device_level"] = DevicePerformance.getPerformanceLevel().toString()
        properties["startup_uid"] = RuntimeSettings.sApplicationStartupUID
        properties.toString()
        StatAgent.t(null, 19999, "link_web_core_native_performance", "", null, null, properties)
    }

    /**
     * Registers or replaces the record for the looper's thread; registering the same thread again
     * discards any records still queued for it.
     */
    override fun onEvent(looper: Looper?, threadType: String, priority: Int) {
        Log.e(
            "MessageProcessor",
            "registerLooper -> looper: " + looper + " threadType " + threadType + " priority " + priority
        )
        if (looper == null) {
            return
        }
        val now = System.currentTimeMillis()
        val threadId = looper.thread.id
        val target = BinaryAction<MessageRecord, MessageRecord?, Int>(LooperStatComparator())
        val comparator = FunctionComparator(target)
        // RECORD_COUNT_PER_REPORT is only the initial capacity; addSample enforces the actual
        // limit.
        val queue = PriorityQueue<MessageRecord>(RECORD_COUNT_PER_REPORT, comparator)
        val foreground = LooperCounter()
        val background = LooperCounter()

        val record = LooperMonitorData(
            threadId,
            threadType,
            priority,
            queue,
            0L,
            0L,
            now,
            foreground,
            background
        )
        threadRecords.put(threadId, LooperToken(record))
    }

    protected val isStarted: Boolean
        get() = started

    open val isRunning: Boolean
        get() = started

    /**
     * Called on the monitored thread; the two time totals arrive in nanoseconds and are stored as
     * whole milliseconds.
     */
    open fun enqueueMessage(
        msg: StatsSource,
        threadId: Long,
        msgStart: Long,
        msgEnd: Long,
        foregroundNanos: Long,
        backgroundNanos: Long
    ) {
        if (!started) {
            return
        }
        // Once 128 samples are waiting, further samples are dropped, not queued.
        if (pendingCount.get() >= MAX_PENDING_COUNT) {
            return
        }

        // Division by one million truncates, for example 2_500_400_000 ns becomes 2500 ms.
        val sample = MessageSample(
            threadId,
            msg,
            msgStart,
            msgEnd,
            (foregroundNanos / 1000L / 1000L).toInt(),
            (backgroundNanos / 1000L / 1000L).toInt()
        )
        val message = Message.obtain()
        message.obj = sample
        handler.sendMessage(message)
        pendingCount.getAndIncrement()
    }

    /**
     * Returns false without changing anything if already started.
     */
    open fun start(): Boolean {
        if (started) {
            return false
        }

        foreground.set(ActivityTracker.getInstance().isForeground())
        started = true
        startTime = System.currentTimeMillis()

        val currentTime = startTime
        // Only threads registered before this call get their upload clock and counters reset here.
        for (entry in threadRecords.values) {
            entry.looperMonitorData.lastUploadTime = currentTime
            entry.looperMonitorData.foreCounter.reset(currentTime)
            entry.looperMonitorData.backCounter.reset(currentTime)
        }
        // The first check runs ten seconds after start.
        handler.postDelayed(uploadTimer, REPORT_INTERVAL_WHEN_NORMAL.toLong())
        return true
    }

    override fun onForegroundStateChanged(isForeground: Boolean) {
        // The flag is swapped before the started check, so it tracks the app's state even while
        // stopped.
        val previousForeground: Boolean = foreground.getAndSet(isForeground)
        if (!started) {
            return
        }

        val now = SystemClock.elapsedRealtimeNanos()
        for (entry in threadRecords.values) {
            // Elapsed time since the last switch is credited to the state being left, taken from
            // previousForeground.
            val duration: Long = now - entry.lastStateChangedTime
            if (previousForeground) {
                entry.foregroundTime.getAndAdd(duration)
            } else {
                entry.backgroundTime.getAndAdd(duration)
            }
            entry.lastStateChangedTime = now
        }
    }

    /**
     * Called from uploadTimer every 10 s. Example: with REPORT_INTERVAL 60000, the first report
     * goes out on the first tick with duration at least 30000, so around 30 s after start, and
     * later ones once 60000 ms have passed since lastUploadTime.
     */
    private fun refreshRecord(record: LooperMonitorData) {
        synchronized(this) {
            val now = System.currentTimeMillis()
            record.foreCounter.saveSnapshot(now)
            record.backCounter.saveSnapshot(now)
            val duration = now - record.lastUploadTime
            // The first report goes out after half the interval, later ones after the full interval
            if ((record.checkpointTime == 0L && duration >= REPORT_INTERVAL / 2) || duration >= REPORT_INTERVAL) {
                reportStats(record)
            }
        }
    }

    companion object {
        /**
         * Per-thread cap on queued records between reports.
         */
        private const val RECORD_COUNT_PER_REPORT: Int = 20
        private const val MAX_PENDING_COUNT = 128
        private const val REPORT_INTERVAL_WHEN_NORMAL = 10 * 1000
        private const val REPORT_INTERVAL = 60 * 1000
    }
}
