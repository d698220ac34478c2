/*
 * Collects per-second download speed data for cloud-drive downloads and reports it on a repeating
 * timer, gated by config flags read once in init. The public on* and schedule* entry points check
 * those flags and post the real work onto the ZeroSpeedHandler executor, where the record, segment
 * and report methods update the shared SpeedTimeWindow. startGather opens the window and queues
 * the timed report. reportSpeed sends the window's figures with the count of records ended since
 * the last report, clears that count, and requeues itself while the download service binder is not
 * idle. init must run first, since until then both local flags are false and the interval is zero.
 */
package app.alribex

import app.clouddrive.speedtest.CloudDriveSpeedTestPlugin
import app.clouddrive.speedtest.CloudSpeedTestManager
import app.clouddrive.speedtest.InitPostTask
import app.clouddrive.speedtest.SpeedTestResult
import app.clouddrive.zerospeed.DownloadSpeedTracer
import app.clouddrive.zerospeed.ZeroSpeedHandler
import app.clouddrive.zerospeed.ZeroSpeedMonitor
import app.race.result.SegmentStatusInfo
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 云控下载速度值上报模块
 *
 */
internal object DownloadSpeedGather {

    /** The same object under the name Java callers use. */
    @JvmField
    val instance: DownloadSpeedGather = this

    /**
     * Set in init from the report-enable config, which defaults to on; it gates the onRecord*
     * methods, scheduleSpeedReport and scheduleReset.
     */
    private var reportSpeedEnabled = false
    /**
     * Set in init from the speed-test config, which defaults to off; together with the channel-opt
     * switch it gates the segment path and the read accessors.
     */
    private var speedTestEnabled = false
    private var initialized = false
    /**
     * Report period in milliseconds: the config value in seconds times 1000, so the default 30
     * gives 30000.
     */
    private var reportIntervalMs = 0
    /**
     * Records ended while a timed report was queued; handed to the next report as records without
     * a stop event, then cleared.
     */
    private var pendingReportCount = 0
    private var reportStarted = false
    private val gatherer = SpeedTimeWindow()
    private val executor = ZeroSpeedHandler()
    private val lock = Any()

    /**
     * 启动下载端测网速模块
     */
    fun startGather() {
        gatherer.startWindow()
        // 131075 为定时上报消息
        if (!executor.hasMessage(131075)) {
            // The report message is queued only when none is pending, so repeated startGather
            // calls restart the window without stacking timers.
            executor.sendDelayed(reportIntervalMs.toLong())
            reportStarted = true
        }
    }

    fun removeRecord(record: FileDownloadRecord) {
        val filePuid = record.recordId
        gatherer.removeFileRecord(filePuid)
    }

    fun addRecord(record: FileDownloadRecord) {
        gatherer.updateFileRecord(record)
    }

    /**
     * 重置状态
     */
    fun resetState() {
        pendingReportCount = 0
        reportStarted = false
    }

    /**
     * 上报下载端统计
     * */
    fun reportSpeed() {
        // Integer division: 30000 ms gives 30, and any interval below 1000 ms gives 0.
        val reportIntervalSeconds = reportIntervalMs / 1000
        val recordsWithoutStopEvent = pendingReportCount
        gatherer.reportSpeed(reportIntervalSeconds, recordsWithoutStopEvent)
        // Reset runs right after this report, clearing counts gathered
        // in the window just reported.
        resetState()

        // 判断是否继续上报
        val binder = DownloadServiceConnector.getInstance().binderBlocking
        // Requeues only while the download service still has work and no report is pending; once
        // it is idle the timer stops until startGather queues it again.
        if (!binder.isIdle() && !executor.hasMessage(131075)) {
            executor.sendDelayed(reportIntervalMs.toLong())
            reportStarted = true
        }
    }

    fun recordEnd(uid: String, stopped: Boolean) {
        gatherer.onRecordStopped(uid, stopped)
        // Ends seen before any report has been queued are not counted.
        if (reportStarted) {
            pendingReportCount++
        }
    }

    fun addRecordAsync(record: FileDownloadRecord) {
        gatherer.updateFileRecord(record)
    }

    fun clearRecords() {
        gatherer.clear()
    }

    fun recordSegment(block: SegmentStatusInfo) {
        // Only connect statuses "1", "2" and "4" reach the window; any other value is dropped.
        when (block.connectStatus) {
            "1", "2", "4" -> {
                gatherer.onBlockStatus(block)
            }
        }
    }

    fun scheduleSpeedReport() {
        if (reportSpeedEnabled) {
            executor.post { reportSpeed() }

            // A speed test starts only when the window holds at least 100 active seconds and the
            // time since the last test exceeds the configured interval, e.g. server time 5000 with
            // last test 1000 and interval 3600 gives 4000 > 3600. getRecordCount returns 0 when
            // speed testing and channel opt are both off, so no test starts then.
            if (getRecordCount() >= 100) {
                val currentTime = CloudDriveCookieModel.getInstance().getServerTime()
                if (currentTime - CloudDriveSpeedTestPlugin.getLastTestTime() > CloudSpeedTestManager.speedReportIntervalSeconds) {
                    val speedTestPlugin = CloudDriveSpeedTestPlugin()
                    val postTask = InitPostTask(speedTestPlugin, "dl_st", SpeedTestResult(currentTime))
                    ThreadManager.r(1, postTask)
                }
            }
        }
    }

    fun scheduleStart() {
        // Any one of the three switches starts gathering, so the window runs for speed testing or
        // channel opt even with reporting off.
        if (reportSpeedEnabled || speedTestEnabled || CloudSpeedTestManager.isChannelOptEnabled) {
            executor.post { startGather() }
        }
    }

    fun getSpeedStat(index: Int): DownloadSummary? {
        if (!speedTestEnabled && !CloudSpeedTestManager.isChannelOptEnabled) return null
        return gatherer.getSpeedSnapshot(index)
    }

    fun getRecordsJson(): JSONArray? {
        if (!speedTestEnabled && !CloudSpeedTestManager.isChannelOptEnabled) return null
        return gatherer.getSpeedJsonArray()
    }

    fun getRecordJson(recordId: String): JSONObject? {
        if (!speedTestEnabled && !CloudSpeedTestManager.isChannelOptEnabled) return null
        return gatherer.getRecordSpeedJson(recordId)
    }

    fun getRecordCount(): Int {
        if (!speedTestEnabled && !CloudSpeedTestManager.isChannelOptEnabled) return 0
        return gatherer.getActiveSecondCount()
    }

    fun getReportIntervalMs(): Int = reportIntervalMs

    fun isInitialized(): Boolean = initialized

    fun isSpeedTestEnabled(): Boolean = speedTestEnabled

    fun getSpeedCount(): Int {
        if (!speedTestEnabled && !CloudSpeedTestManager.isChannelOptEnabled) return 0
        return gatherer.getStallCount()
    }

    fun getSegmentCount(): Int = gatherer.getWindowSecondTime()

    /**
     * 初始化
     */
    fun init() {
        synchronized(lock) {
            // The lock makes concurrent first calls read the config only once; later calls return
            // at once.
            if (initialized) return
            reportSpeedEnabled = CMSService.getInstance()
                .getParamConfig("clouddrive_report_download_speed_enable", "1") == "1"
            // toInt throws NumberFormatException if the config value is not a number.
            reportIntervalMs = CMSService.getInstance()
                .getParamConfig("clouddrive_report_download_speed_interval", "30").toInt() * 1000

            speedTestEnabled = CMSService.getInstance()
                .getParamConfig("clouddrive_download_speed_test_enable", "0") == "1"
            CMSService.getInstance()
                .getParamConfig("clouddrive_download_speed_test_duration", "120").toInt()
            // Only the tracer state and the two local flags decide whether the executor starts.
            if (DownloadSpeedTracer.getInstance().isEnabled() || reportSpeedEnabled || speedTestEnabled) {
                executor.start()
                if (DownloadSpeedTracer.getInstance().isEnabled()) {
                    // The zero-speed monitor is given this same executor.
                    ZeroSpeedMonitor.setHandler(executor)
                }
            }
            // Set even when nothing was started, so the config is never read again.
            initialized = true
        }
    }

    fun scheduleReset() {
        if (reportSpeedEnabled) {
            executor.post { clearRecords() }
        }
    }

    fun onSegment(segmentInfo: SegmentStatusInfo) {
        if (speedTestEnabled || CloudSpeedTestManager.isChannelOptEnabled) {
            executor.post { recordSegment(segmentInfo) }
        }
    }

    fun onSpeedRaceEnd(record: FileDownloadRecord, raceType: String) {
        ULog.i("CDDownloadSpeedGather", "onSpeedRaceEnd ")
        val speedRaceTask = SpeedRaceTask(record, raceType)
        // The race task runs 6000 ms later and, unlike the other entry points, checks no flag.
        executor.postDelayed(speedRaceTask, 6000L)
    }

    fun onRecordAdded(record: FileDownloadRecord) {
        if (reportSpeedEnabled) {
            executor.post { addRecord(record) }
        }
    }

    fun onRecordEnded(recordId: String, stopped: Boolean) {
        if (reportSpeedEnabled) {
            executor.post { recordEnd(recordId, stopped) }
        }
    }

    fun onRecordRemoved(record: FileDownloadRecord) {
        if (reportSpeedEnabled) {
            executor.post { removeRecord(record) }
        }
    }

    /**
     * Ends in the same updateFileRecord call as onRecordAdded; only the wrapper method posted
     * differs.
     */
    fun onRecordAddedAsync(record: FileDownloadRecord) {
        if (reportSpeedEnabled) {
            executor.post { addRecordAsync(record) }
        }
    }
}
