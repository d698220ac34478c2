package app.clouddrive.zerospeed

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.alribex.DownloadSpeedGather

/**
 * Runs the download speed gathering on its own background thread. The timed report message
 * (MSG_REPORT) hands over to DownloadSpeedGather.scheduleSpeedReport, which reports and, while
 * downloads go on, sends the next one.
 */
class ZeroSpeedHandler : Handler(startThread()) {

    fun hasMessage(what: Int): Boolean = hasMessages(what)

    fun sendDelayed(delayMs: Long): Boolean = sendEmptyMessageDelayed(MSG_REPORT, delayMs)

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
