/*
 * Hooks a LooperObserver into the monitored loopers and feeds messages slower than 100 ms into the
 * base processor's pipeline. messageDispatchStarting hands back the LooperToken of a registered
 * thread, and messageDispatched times the message against that token and enqueues a
 * MessageSnapshot2. startObserver installs the observer at most once per instance and persists a
 * status in preferences, so an install that never finished in an earlier run keeps the observer
 * off from then on.
 */
package com.alrivik.base.performance.msg

import android.content.Context
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.util.Log
import app.context2.ThrowableFormatter
import app.perf.LooperToken
import app.prefs2.PrefsUtil
import com.bririlin.browser.android.LooperObserver
import com.bririlin.browser.apm.fluency.LooperMonitor
import com.uc.crashsdk.export.CrashApi
import com.uc.crashsdk.export.CustomLogInfo
import com.uc.sdk.ulog.ULog
import com.alrivik.business.crashsdk.CrashSDKWrapper
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.ReleaseConfig
import com.alrivik.config.RuntimeSettings
import fps.DevicePerformance
import java.util.HashMap
import window.switchlog.CrashLogBuilder
import runtime.AppRuntimeState

class LooperMessageProcessor(tag: String, thread: HandlerThread) : AbstractMessageProcessor(tag, thread) {

    private val observer: LooperObserver

    /**
     * 0 means not tried, 1 install in progress, 2 installed, -2 install failed, and -1 an earlier
     * install was left in progress; negative values are stored and stay in effect.
     */
    @Volatile
    private var status = 0

    init {
        observer = object : LooperObserver {
            // Runs on the looper thread before each message; the returned token comes back in
            // messageDispatched, and a null token makes that call do nothing.
            override fun messageDispatchStarting(): Any? {
                if (!isStarted) {
                    return null
                }
                val threadId = Thread.currentThread().id
                val entry = threadRecords[threadId] ?: return null
                entry.start(SystemClock.elapsedRealtimeNanos(), null)
                return entry
            }

            override fun messageDispatched(token: Any?, msg: Message?) {
                if (token !is LooperToken || msg == null) {
                    return
                }

                val now = SystemClock.elapsedRealtimeNanos()
                val startTime = token.startTime

                // Messages taking longer than 100 ms are sampled
                val passed = now - startTime > 100 * 1000 * 1000L
                // token.stop runs for every message that has a token, whether fast or slow; for
                // example, a 150 ms message gives 150_000_000 ns, which passes, and only such
                // messages are enqueued.
                token.stop(now, passed, foreground.get())
                if (!passed) {
                    return
                }

                val threadId = Thread.currentThread().id
                val fore = token.foregroundTime.get()
                val bg = token.backgroundTime.get()
                // Copies the message's fields now, while the Message is still valid in dispatch.
                val sample = MessageSnapshot2(msg)
                enqueueMessage(sample, threadId, startTime, now, fore, bg)
            }

            override fun dispatchingThrewException(token: Any?, msg: Message?, e: Exception?) {
            }
        }
    }

    /**
     * Sent only when startObserver ends with a status different from the stored one.
     */
    private fun reportInitStatus(lastStatus: Int, currentStatus: Int) {
        val properties = HashMap<String, String>()
        properties["ev_ct"] = "fluency_msg_monitor_observer_init"
        properties["is_warmup_startup"] = RuntimeSettings.sHasExitWithoutKillProcess.toString()
        properties["is_nu"] = AppRuntimeState.isNu().toString()
        properties["is_first_run"] = AppRuntimeState.isFirstRun().toString()
        properties["device_level"] = DevicePerformance.getPerformanceLevel().toString()
        properties["last_status"] = lastStatus.toString()
        properties["current_status"] = currentStatus.toString()
        StatAgent.t(null, 19999, "link_web_core_native_performance", "", null, null, properties)
    }

    /**
     * Only official release builds write a custom crash log, and nothing is written when the crash
     * API is unavailable.
     */
    private fun reportException(th: Throwable) {
        if (ReleaseConfig.isOfficialRelease()) {
            val crashLog = CrashLogBuilder("perf_test_trace")
            crashLog.setStackTrace(Log.getStackTraceString(th))
            crashLog.setReport(true)
            val info: CustomLogInfo = crashLog.build()
            if (CrashSDKWrapper.getCrashApiNullable() != null) {
                val api: CrashApi? = CrashSDKWrapper.getCrashApiNullable()
                api!!.generateCustomLog(info)
            }
        }
    }

    /**
     * Example: a first run reads 0, stores 1, installs, and ends at 2. If the process dies during
     * setLoopObserver, the next run reads 1 and stores -1, and every later run reads -1 and
     * returns false without trying.
     */
    fun startObserver(context: Context): Boolean {
        if (status != 0) {
            return false
        }
        try {
            val lastStatus = PrefsUtil.getInt("quark_msg_monitor_status", 0)
            // A stored failure is carried over as is, and no install is attempted.
            if (lastStatus < 0) {
                status = lastStatus
            }
            if (lastStatus == 1) {
                status = -1
            }
            if (lastStatus == 0 || lastStatus == 2) {
                // Marked as in progress so that a crash while installing the observer disables it next time
                PrefsUtil.putInt("quark_msg_monitor_status", 1)

                val result = try {
                    LooperMonitor.setLoopObserver(context, observer)
                } catch (th: Throwable) {
                    reportException(th)
                    false
                }
                // Either outcome overwrites the 1 written above when persisted below.
                status = if (result) 2 else -2
            }

            Log.e("MessageProcessor", "start status: " + status)
            if (status != lastStatus) {
                reportInitStatus(lastStatus, status)
            }

            PrefsUtil.putInt("quark_msg_monitor_status", status)

            return status == 2
        } catch (th: Throwable) {
            ULog.e(
                "MessageProcessor",
                "start fails, " + ThrowableFormatter.format(th)
            )
            reportException(th)
            return false
        }
    }

    /**
     * Runs after the base update, even while not started, and credits time since
     * lastStateChangedTime to the state being left, read from the new value.
     */
    override fun onForegroundStateChanged(isForeground: Boolean) {
        super.onForegroundStateChanged(isForeground)
        for (entry in threadRecords.values) {
            val now = SystemClock.elapsedRealtimeNanos()
            val duration = now - entry.lastStateChangedTime
            if (isForeground) {
                entry.backgroundTime.getAndAdd(duration)
            } else {
                entry.foregroundTime.getAndAdd(duration)
            }

            entry.lastStateChangedTime = now
        }
    }
}
