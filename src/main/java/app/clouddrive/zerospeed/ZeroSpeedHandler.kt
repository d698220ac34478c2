package app.clouddrive.zerospeed

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.alribex.DownloadSpeedGather
import com.uc.framework.fileupdown.download.FileDownloadManager

/**
 * Runs the download speed gathering on its own background thread. The timed report message
 * (MSG_REPORT) hands over to DownloadSpeedGather.scheduleSpeedReport, which reports and, while
 * downloads go on, sends the next one.
 */
class ZeroSpeedHandler : Handler(startThread()) {

    fun hasMessage(what: Int): Boolean = hasMessages(what)

    /** Its HandlerThread is started when the handler is built (startThread), so there is nothing left to start. */
    fun start() {
    }

    fun sendDelayed(delayMs: Long): Boolean = sendEmptyMessageDelayed(MSG_REPORT, delayMs)

    /** Pending zero-speed check per record id (ZeroSpeedMonitor arms and drops them). */
    private val checks = HashMap<String, Runnable>()

    /** Drops the record's pending zero-speed check, if any. */
    fun removeCheck(recordId: String?) {
        if (recordId == null) return
        synchronized(checks) { checks.remove(recordId) }?.let { removeCallbacks(it) }
    }

    /**
     * Looks at the task again after ZeroSpeedMonitor's timeout. If its updateTS has not moved by
     * then, the record made no progress (see ZeroSpeedTask) and its download session is asked to
     * report it; the session answers through onZeroSpeedStop. A newer schedule for the same record
     * replaces the older one.
     */
    fun scheduleCheck(task: ZeroSpeedTask?) {
        if (task == null) return
        val armedTS = task.updateTS
        val check = object : Runnable {
            override fun run() {
                synchronized(checks) { checks.remove(task.recordId, this) }
                if (task.updateTS == armedTS) {
                    FileDownloadManager.getInstance().removeRecord(task.taskId, task.recordId)
                }
            }
        }
        synchronized(checks) { checks.put(task.recordId, check) }?.let { removeCallbacks(it) }
        postDelayed(check, ZeroSpeedMonitor.getZeroSpeedTimeout())
    }

    /**
     * Foreground check of a running task: when the fore switch is on and the task has not been
     * updated for the whole timeout, its session reports it at once (onZeroSpeed, the "fore" zero
     * speed report).
     */
    fun recheck(task: ZeroSpeedTask) {
        if (!ZeroSpeedMonitor.isForeZeroSwitch()) return
        post {
            if (System.currentTimeMillis() - task.updateTS >= ZeroSpeedMonitor.getZeroSpeedTimeout()) {
                FileDownloadManager.getInstance().markCompleted(task.taskId, task.recordId)
            }
        }
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == MSG_REPORT) {
            DownloadSpeedGather.scheduleSpeedReport()
        }
    }

    companion object {
        const val MSG_REPORT = 131075

        private fun startThread(): Looper {
            val thread = HandlerThread("DownloadSpeedGather")
            thread.start()
            return thread.looper
        }
    }
}
