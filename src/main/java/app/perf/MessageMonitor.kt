/*
 * Keeps one process-wide processor that watches looper message dispatch and feeds it the events
 * passed to onMessageDispatch. init must run first, because onMessageDispatch and release do
 * nothing while processor is null. init picks the processor type from a remote config string and
 * reports that choice as a stat event. release starts the processor if it is not already running,
 * and only then subscribes foregroundListener, which forwards foreground changes to the processor.
 * Every public entry point is synchronized on the object, so these calls never interleave.
 */
package app.perf

import android.app.Activity
import android.content.Context
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.annotation.WorkerThread
import cms.PelreTo
import com.alrivik.base.performance.msg.AbstractMessageProcessor
import com.alrivik.base.performance.msg.LooperMessageProcessor
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.RuntimeSettings
import fps.DevicePerformance
import app.context2.ActivityTracker
import runtime.AppRuntimeState

object MessageMonitor {

    /**
     * Null until init assigns it, so it also serves as the initialized flag read by isInitialized
     * and by the early return in init.
     */
    private var processor: PerfListener? = null

    private val foregroundListener =
        object : ActivityTracker.AppStateListener {
            override fun onActivityDestroyed(activity: Activity) {}

            // Only foreground changes are forwarded; destroyed and top-activity events are
            // ignored.
            override fun onForegroundStateChanged(isForeground: Boolean) {
                processor?.onForegroundStateChanged(isForeground)
            }

            override fun onTopActivityChanged(activity: Activity) {}
        }

    /**
     * Called once per successful init, it tags the chosen monitor type together with startup,
     * new-user, first-run, device-level and startup-id fields.
     */
    private fun reportInitStat(monitorType: String) {
        StatAgent.t(
            null,
            19999,
            "link_web_core_native_performance",
            "",
            null,
            null,
            HashMap<String, String>().apply {
                put("ev_ct", "fluency_msg_monitor_init")
                put("is_warmup_startup", "${RuntimeSettings.sHasExitWithoutKillProcess}")
                put("is_nu", "${AppRuntimeState.isNewUser()}")
                put("is_first_run", "${AppRuntimeState.isFirstRun()}")
                put("monitor_type", monitorType)
                put("device_level", "${DevicePerformance.getPerformanceLevel()}")
                put("startup_uid", RuntimeSettings.sApplicationStartupUID)
            })
    }

    @Synchronized
    fun isInitialized(): Boolean = processor != null

    /**
     * 可在异步线程手动初始化
     */
    @WorkerThread
    @Synchronized
    fun init(context: Context) {
        // 已经初始化
        if (processor != null) return
        /**
         * 钩子消息来源
         */
        val cmsType = PelreTo.getString("cms_perf_apm_msg_monitor_type", "PrinterProcessor")
        Log.e("QuarkMessageMonitor", "enableType -> ")
        /**
         * 钩子分析线程
         */
        val handlerThread = HandlerThread("")
        // A daemon thread does not keep the VM alive on its own; it is started here so that
        // whichever processor is created gets a running thread.
        handlerThread.isDaemon = true
        handlerThread.start()

        // The printer variant is the default; the observer variant is tried only when the config
        // value is exactly "ObserverProcessor".
        var initType = "PrinterProcessor"
        var newProcessor: AbstractMessageProcessor? = null
        if ("ObserverProcessor" == cmsType) {
            initType = "ObserverProcessor"
            val observerProcessor = LooperMessageProcessor("ObserverProcessor", handlerThread)
            // If startObserver returns false, the observer is dropped and newProcessor stays null,
            // so the next check falls back.
            if (observerProcessor.startObserver(context)) newProcessor = observerProcessor
        }
        // For example, config "ObserverProcessor" with a failing startObserver arrives here with a
        // null newProcessor, so initType becomes "PrinterProcessor" before the stat is sent. Any
        // unrecognised config value also lands here.
        if ("PrinterProcessor" == cmsType || newProcessor == null) {
            initType = "PrinterProcessor"
            newProcessor = LooperMessageMonitor("PrinterProcessor", handlerThread)
        }
        processor = newProcessor
        reportInitStat(initType)
    }

    @Synchronized
    fun onMessageDispatch(threadType: String, looper: Looper?) {
        // 0 marks the main looper, and 1 marks any other looper, including a null one.
        val looperType = if (Looper.getMainLooper() == looper) 0 else 1
        processor?.onEvent(looper, threadType, looperType)
    }

    @Synchronized
    fun release() {
        val processor = processor
        // Before init, both casts yield null, so nothing is started or registered. While the
        // processor is running, a call registers nothing. The listener is registered only when
        // start reports true.
        if ((processor as AbstractMessageProcessor?)?.isRunning != true) {
            if ((MessageMonitor.processor as AbstractMessageProcessor?)?.start() == true) {
                ActivityTracker.getInstance()
                    .registerListener(foregroundListener)
            }
        }
    }
}
