/*
 * Tracks cloud-drive download records that may stall and reports stalls to both the tracer and the
 * stats channel. Download lifecycle callbacks create, refresh or drop one ZeroSpeedTask per record
 * id in monitors, and ask the installed ZeroSpeedHandler to schedule, cancel or redo a check for
 * it. The report methods describe a record judged stalled, and each one stores a time in
 * lastReportTimes that later reports use to count records stalling together. All tracking depends
 * on the switch read once from DownloadSpeedTracer, so monitors stays empty while that switch is
 * off.
 */
package app.clouddrive.zerospeed

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import app.context2.AppContextHolder
import com.efs.tracing.IdGenerator
import com.efs.tracing.SpanStatus
import com.uc.framework.fileupdown.download.FileDownloadManager2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.download.CloudDriveDownloader
import com.alrivik.feature.clouddrive.download.monitor.UpdateType
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper
import download.apollo.ZeroSpeedDetailInfo
import app.file2.FileUtils3
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

object ZeroSpeedMonitor {

    /**
     * Stall threshold. Reports send it divided by 1000, so the default 10000 goes out as 10; it is
     * replaced from remote config only when the switch is on.
     */
    private var zeroSpeedTimeout = 10000L

    /**
     * Keyed by record id. Entries are added by submitTask and onTaskProgress, and removed on
     * pause, on finish, or on a PauseAll or Suspend session state.
     */
    private val monitors: ConcurrentHashMap<String, ZeroSpeedTask> = ConcurrentHashMap()

    /**
     * Maps a record id to its monitor's updateTS at its last report, or to the report time when it
     * had no monitor. Entries are only overwritten, never removed, so a record can still be
     * counted by countZeroSpeedRecords after it pauses or finishes.
     */
    private val lastReportTimes: MutableMap<String, Long> = LinkedHashMap()

    /**
     * Read when this object is first touched, which also builds the tracer singleton; it is not
     * read again afterwards.
     */
    private val enabled = DownloadSpeedTracer.getInstance().isEnabled()

    /**
     * While this is null, the lifecycle callbacks still track monitors, but no check is scheduled,
     * removed or redone.
     */
    private var handler: ZeroSpeedHandler? = null

    /**
     * Returned by isForeZeroSwitch. Config defaults it to on, but it stays false whenever tracking
     * is disabled.
     */
    private var foreZeroSwitch: Boolean = false

    init {
        if (enabled) {
            // The config string is converted with toLong, so it has to be a plain integer.
            zeroSpeedTimeout = CMSService.getInstance().getParamConfig("cms_cloud_download_zero_check_timeout","10000").toLong()
            foreZeroSwitch = "1" == CMSService.getInstance().getParamConfig("cms_cloud_download_fore_zero_switch", "1")
        }
    }

    fun setHandler(handlerThread: ZeroSpeedHandler) {
        handler = handlerThread
    }

    fun onTaskCreate(record: FileDownloadRecord) {
        if (!enabled) return
        // Only refreshes a monitor that already exists. A record with no monitor yet is ignored
        // here; submitTask or onTaskProgress creates one.
        monitors[record.recordId]?.let {
            it.updateType = UpdateType.TASK_START.type
            it.updateTS = System.currentTimeMillis()
            ULog.i("CDDownloadZeroSpeedMonitor", "[${record.recordId}] onTaskCreate, ${it.updateType}, ${it.updateTS}, ${System.identityHashCode(it)}")
        }
    }

    fun onTaskProgress(record: FileDownloadRecord) {
        if (!enabled) return
        val monitor: ZeroSpeedTask? = monitors[record.recordId]
        // A newly created monitor keeps CLOUDDRIVE_START and its creation time, because the local
        // monitor is still null and the SPEED_UPDATE block below is skipped.
        if (monitor == null) {
            monitors[record.recordId] = ZeroSpeedTask(
                record.recordId,
                record.sessionId,
                UpdateType.CLOUDDRIVE_START.type,
                System.currentTimeMillis()
            )
            ULog.i("CDDownloadZeroSpeedMonitor", "[${record.recordId}] onTaskProgress create monitor")
        }
        monitor?.apply {
            updateType = UpdateType.SPEED_UPDATE.type
            updateTS = System.currentTimeMillis()
            ULog.i("CDDownloadZeroSpeedMonitor", "[${record.recordId}] onTaskProgress, $updateType, $updateTS, ${System.identityHashCode(this)}")
        }
        // The pending check is removed before a new one is scheduled, so each progress callback
        // replaces the record's previous check.
        record.recordId.let {
            handler?.removeCheck(it)
            handler?.scheduleCheck(monitors[it])
        }
    }

    fun onTaskPause(record: FileDownloadRecord) {
        if (!enabled) return
        // After its monitor and check are dropped, a paused record is not tracked again until
        // submitTask or onTaskProgress recreates it.
        record.recordId?.let {
            monitors.remove(it)
        }
        handler?.removeCheck(record.recordId)
        ULog.i("CDDownloadZeroSpeedMonitor", "[${record.recordId}] onTaskPause")
    }

    fun onTaskFinish(recordId: String) {
        if (!enabled) return
        monitors.remove(recordId)
        handler?.removeCheck(recordId)
        ULog.i("CDDownloadZeroSpeedMonitor", "[${recordId}] onTaskFinish")
    }

    fun submitTask(record: FileDownloadRecord) {
        if (!enabled) return
        // putIfAbsent keeps an existing monitor with its updateType and updateTS, so resubmitting
        // does not reset them. Unlike onTaskProgress, no pending check is removed before
        // scheduling.
        monitors.putIfAbsent(
            record.recordId,
            ZeroSpeedTask(
                record.recordId,
                record.sessionId,
                UpdateType.CLOUDDRIVE_START.type,
                System.currentTimeMillis()
            )
        )
        ULog.i("CDDownloadZeroSpeedMonitor", "[${record.recordId}] submitTask")
        handler?.scheduleCheck(monitors[record.recordId])
    }

    fun getZeroSpeedTimeout() = zeroSpeedTimeout

    fun isForeZeroSwitch() = foreZeroSwitch

    fun getMonitor(recordId: String): ZeroSpeedTask? {
        return monitors[recordId]
    }

    fun onSessionStateChanged(sessionState: Int) {
        // Only PauseAll and Suspend clear tracking; every other session state leaves monitors and
        // their checks untouched.
        if (sessionState == FileDownloadSession.SessionState.PauseAll.code() || sessionState == FileDownloadSession.SessionState.Suspend.code()) {

            monitors.forEach {
                handler?.removeCheck(it.key)
            }
            monitors.clear()
        }
    }

    @JvmStatic
    fun handleForegroundStateChanged(manager: FileDownloadManager2) {
        // Only records the manager reports as existing, looked up by the monitor's taskId and the
        // record id, are handed to recheck; the others keep their current checks.
        monitors.forEach { (recordId, monitor) ->
            if (manager.checkFileExists(monitor.taskId, recordId)) {
                ULog.i("CDDownloadZeroSpeedMonitor", "handleForegroundStateChanged [$recordId] is running")
                handler?.recheck(monitor)
            }
        }
    }

    /**
     * @param record         任务记录
     * @param totalCount     任务总数
     * @param runningList    运行中的任务id集合
     * @param detailInfo     连接情况信息
     * @param downloadSpeed  上一次下载速度
     */
    fun reportForeZeroSpeedTrace(record: FileDownloadRecord, totalCount: Int, runningList: HashSet<String>, detailInfo: ZeroSpeedDetailInfo?, downloadSpeed: Long) {
        if (!enabled) return
        ULog.i("CDDownloadZeroSpeedMonitor", "reportForeZeroSpeedTrace recordId: ${record.recordId}, file_name: ${record.fileName}, lastDownloadSpeed: ${downloadSpeed}.")
        // parseConnectionInfo seeds the map with every key=value pair from the detail string, and
        // the fixed keys set below overwrite any pair with the same name. This variant sends no
        // span and no power-state fields, and uses downloadSpeed only in the log line.
        val map = hashMapOf<String, String>()
        val connInfo = parseConnectionInfo(map, detailInfo)
        record.recordId?.let {
            // Stores the monitor's last update time rather than the report time, so the 10 s
            // window in countZeroSpeedRecords compares when records last changed.
            lastReportTimes[it] = monitors[it]?.updateTS ?: System.currentTimeMillis()
        }
        map["ev_ac"] = "download"
        map["action"] = "fore_zero_speed"
        map["state"] = totalCount.toString()
        map["cloud_rallalin_state"] = record.state.code().toString()
        map["record_id"] = record.recordId
        monitors[record.recordId]?.let {
            map["update_type"] = it.updateType.toString()
        }
        map["time_out"] = (zeroSpeedTimeout / 1000).toString()
        val zeroSpeedCount = countZeroSpeedRecords(record.recordId, runningList)
        // Example: runningList holds {A, B, C}, the current record is A, and B and C were both
        // stored within 10 s of A's updateTS. The count is 2, so zero_speed_count is 3 and
        // is_all_zero_speed is 1. With only B in the window these become 2 and 0.
        map["is_all_zero_speed"] = if (runningList.size == zeroSpeedCount + 1) "1" else "0"
        map["zero_speed_count"] = (zeroSpeedCount + 1).toString()
        map["user_type"] = CloudDriveStats.getMemberTypeCode()
        map["retry_count"] = (detailInfo?.retryCnt ?: 0).toString()
        map["retry_code"] = (detailInfo?.retryCode ?: 0).toString()
        map["download_lib"] = record.dlRefLib
        map["con_count"] = connInfo.connCount.toString()
        map["con_hasdata_intime"] = if (connInfo.hasDataInTime) "1" else "0"
        map["con_hasdata"] = if (connInfo.hasData) "1" else "0"
        map["con_no_data_type"] = connInfo.noDataType.toString()
        map["is_foreground"] = if (RuntimeSettings.sIsForeground) "1" else "0"
        map["is_network_change"] = if (CloudDriveDownloader.getInstance().isNetworkReady) "1" else "0"
        // elapsedRealtime is time since boot, so with no detailInfo this value is the whole uptime
        // rather than a gap.
        map["last_update_time_diff"] = (SystemClock.elapsedRealtime() - (detailInfo?.updateTime ?: 0)).toString()
        map["notification_enable"] = if (CloudDriveNotificationHelper.isNotificationEnabled()) "1" else "0"

        CloudDriveStats.reportStat("clouddrive_perf_counting", null, map)
    }

    /**
     * @param record         任务记录
     * @param totalCount     任务总数
     * @param runningList    运行中的任务id集合
     * @param detailInfo     连接情况信息
     * @param downloadSpeed  上一次下载速度
     */
    fun reportZeroSpeedTrace(record: FileDownloadRecord, totalCount: Int, runningList: HashSet<String>, detailInfo: ZeroSpeedDetailInfo?, downloadSpeed: Long) {
        if (!enabled) return
        ULog.i("CDDownloadZeroSpeedMonitor", "reportZeroSpeedTrace recordId: ${record.recordId}, file_name: ${record.fileName}, lastDownloadSpeed: ${downloadSpeed}.")
        // The fresh id becomes both trace and span id, so each report forms its own single-span
        // trace.
        val traceId = IdGenerator.generateId()
        val map = hashMapOf<String, String>()
        val connInfo = parseConnectionInfo(map, detailInfo)
        val span = DownloadSpeedTracer.getInstance().startSpan2(traceId)

        var powerParams: Pair<Boolean, Boolean>? = null
        // Power state needs API 23. On older devices, or if any call throws, powerParams stays
        // null and the doze and battery fields are left out of both the span and the map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            powerParams = runCatching {
                val powerManager = (AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager)
                // Counts as doze when either device-idle mode or power-save mode is on.
                val isDoze = powerManager.isDeviceIdleMode || powerManager.isPowerSaveMode
                val ignoreBattery = powerManager.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName())
                Pair(isDoze, ignoreBattery)
            }.getOrNull()
        }

        span.setAttribute("_scene", "clouddrive_download")
        span.setAttribute("_module", "native")
        span.setResource("_type_flag", "flutrace")
        span.setAttribute("dim_0", totalCount) // int 并发任务总数
        monitors[record.recordId]?.let {
            span.setAttribute("dim_1", it.updateType) // str 任务状态类型
        }
        span.setAttribute("dim_2", detailInfo?.retryCnt ?: 0) // int 重试次数
        span.setAttribute("dim_3", zeroSpeedTimeout / 1000) // int 超时阈值
        span.setAttribute("dim_4", connInfo.noDataType.toString()) // int 无数据类型
        span.setAttribute("dim_5", if (RuntimeSettings.sIsForeground) "1" else "0") // bool 是否前台
        span.setAttribute("dim_6", MemberModel.getInstance().getMemberType()) // str 用户等级
        span.setAttribute("dim_7", detailInfo?.taskDetailInfo ?: "") // str detail数据
        span.setAttribute("dim_8", detailInfo?.retryCode ?: 0) // int 错误码
        span.setAttribute("dim_10", if (CloudDriveNotificationHelper.isNotificationEnabled()) "1" else "0")
        // Integer division, so a downloadSpeed of 1500 becomes 1.
        span.setAttribute("indavg_0", downloadSpeed / 1024) // int 刷新间隔内平均下载速度 KB/s
        span.setAttribute("indavg_1", if (connInfo.hasDataInTime) "1" else "0") // bool 刷新间隔内是否有速度
        span.setAttribute("indavg_2", if (connInfo.hasData) "1" else "0") // bool 任务创建到检测时间是否有速度
        span.setAttribute("indavg_3", connInfo.connCount.toString()) // int 参与探测的连接总数
        span.setAttribute("indavg_5", if (CloudDriveDownloader.getInstance().isNetworkReady) "1" else "0") // str 网络是否准备就绪
        span.setAttribute("indavg_6", (SystemClock.elapsedRealtime()-(detailInfo?.updateTime?:0)).toString())
        span.setAttribute("indavg_7", record.state.code().toString())
        span.setAttribute("fid", record.fid)
        span.setAttribute("record_id", record.recordId)
        span.setAttribute("file_name", record.fileName)
        span.setAttribute("total_count", runningList.size)
        // A result of -1 skips the attribute. Any other value is divided by 1048576, so 5368709120
        // becomes 5120.
        if (FileUtils3.getAvailableSpace(record.filePath) != -1L) {
            span.setAttribute("available_space", FileUtils3.getAvailableSpace(record.filePath)/1048576)
        }
        powerParams?.let {
            span.setAttribute("dim_10", it.first ?: false) // bool 是否省电模式或空闲模式
            span.setAttribute("dim_11", it.second ?: false) // bool 是否忽略电池优化
        }
        span.setAttribute("dim_12", record.dlRefLib)
        // The status is ok no matter what the attributes above show.
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()

        // This is stored after the span ends but before counting; the current record itself is
        // left out of the count and added by the +1.
        record.recordId?.let {
            lastReportTimes[it] = monitors[it]?.updateTS ?: System.currentTimeMillis()
        }
        map["ev_ac"] = "download"
        map["action"] = "zero_speed"
        map["state"] = totalCount.toString()
        map["cloud_rallalin_state"] = record.state.code().toString()
        map["record_id"] = record.recordId
        monitors[record.recordId]?.let {
            map["update_type"] = it.updateType.toString()
        }
        map["time_out"] = (zeroSpeedTimeout / 1000).toString()
        val zeroSpeedCount = countZeroSpeedRecords(record.recordId, runningList)
        map["is_all_zero_speed"] = if (runningList.size == zeroSpeedCount + 1) "1" else "0"
        map["zero_speed_count"] = (zeroSpeedCount + 1).toString()
        map["user_type"] = CloudDriveStats.getMemberTypeCode()
        map["retry_count"] = (detailInfo?.retryCnt ?: 0).toString()
        map["retry_code"] = (detailInfo?.retryCode ?: 0).toString()
        map["download_lib"] = record.dlRefLib
        map["con_count"] = connInfo.connCount.toString()
        map["con_hasdata_intime"] = if (connInfo.hasDataInTime) "1" else "0"
        map["con_hasdata"] = if (connInfo.hasData) "1" else "0"
        map["con_no_data_type"] = connInfo.noDataType.toString()
        map["is_foreground"] = if (RuntimeSettings.sIsForeground) "1" else "0"
        map["is_network_change"] = if (CloudDriveDownloader.getInstance().isNetworkReady) "1" else "0"
        map["last_update_time_diff"] = (SystemClock.elapsedRealtime() - (detailInfo?.updateTime ?: 0)).toString()
        // These two keys are sent only in this event; reportForeZeroSpeedTrace never adds them.
        powerParams?.let {
            map["is_doze"] = if (it.first ?: false) "1" else "0"
            map["ignore_battery"] = if (it.second ?: false) "1" else "0"
        }
        map["notification_enable"] = if (CloudDriveNotificationHelper.isNotificationEnabled()) "1" else "0"

        CloudDriveStats.reportStat("clouddrive_perf_counting", null, map)
    }

    /**
     * Reports a stall flagged as a wrong task state. It sends a span with dim_9 set to 1 and a
     * stats event with is_state_wrong set to 1, both without connection details, counts or power
     * state.
     */
    fun reportZeroSpeedByStateWrong(record: FileDownloadRecord) {
        if (!enabled) return
        ULog.i("CDDownloadZeroSpeedMonitor", "reportZeroSpeedByStateWrong ")
        val traceId = IdGenerator.generateId()
        val monitor = monitors[record.recordId]

        val span = DownloadSpeedTracer.getInstance().startSpan2(traceId)
        span.setAttribute("_scene", "clouddrive_download")
        span.setAttribute("_module", "native")
        span.setResource("_type_flag", "flutrace")
        monitor?.apply {
            span.setAttribute("dim_1", monitor.updateType) // str 任务状态类型
        }
        span.setAttribute("dim_3", zeroSpeedTimeout / 1000) // int 超时阈值
        span.setAttribute("dim_6", MemberModel.getInstance().getMemberType()) // str 用户等级
        span.setAttribute("dim_9", "1")
        span.setAttribute("dim_12", record.dlRefLib)
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()

        // Stored like in the other reports, so this record can count toward a joint stall in later
        // reports.
        lastReportTimes[record.recordId] = monitor?.updateTS ?: System.currentTimeMillis()
        val map = hashMapOf<String, String>()
        map["ev_ac"] = "download"
        map["action"] = "zero_speed"
        monitor?.apply {
            map["update_type"] = updateType.toString()
        }
        map["time_out"] = (zeroSpeedTimeout / 1000).toString()
        map["user_type"] = CloudDriveStats.getMemberTypeCode()
        map["is_state_wrong"] = "1"
        map["download_lib"] = record.dlRefLib
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, map)
    }

    /**
     * Counts other running records last reported within 10 s of the current task's updateTS. The result
     * is 0 when the current task has no monitor.
     */
    private fun countZeroSpeedRecords(currentRecordId: String, runningList: HashSet<String>): Int {
        var count = 0

        // The current record's monitor is looked up on each iteration. Example: A's updateTS of
        // 100000 against B stored at 95000 differs by 5000 and counts; B stored at 89000 differs
        // by 11000 and does not.
        runningList.forEach { recordId ->
            if (recordId != currentRecordId && lastReportTimes.containsKey(recordId)) {
                val monitor = monitors[currentRecordId]
                monitor?.let {
                    // containsKey was checked just before and stored values are non-null Longs, so
                    // the !! lookup finds a value.
                    if (abs(it.updateTS - lastReportTimes[recordId]!!) < 10000L) {
                        count += 1
                    }
                }
            }
        }

        return count
    }

    /**
     * Builds connInfo from detailInfo.taskDetailInfo, a '|'-separated list of key=value pairs,
     * copying each pair into map along the way. If there is no detail string, or no pair with '=',
     * the ZeroSpeedConnInfo defaults are returned and map is left unchanged.
     */
    private fun parseConnectionInfo(map: HashMap<String, String>, detailInfo: ZeroSpeedDetailInfo?): ZeroSpeedConnInfo {
        val connInfo = ZeroSpeedConnInfo()
        val details = detailInfo?.taskDetailInfo?.split("|")
        if (details.isNullOrEmpty()) return connInfo
        for (detail in details) {
            val substr = detail.split("=")
            // A piece without '=' is skipped. Otherwise only the text between the first and second
            // '=' is kept as the value.
            if (substr.size < 2) continue
            map[substr[0]] = substr[1]
            if (substr[0] == "an_dl_task_state") {
                // Each '$'-separated piece describes one connection as ';'-separated fields. Only
                // pieces with at least 10 fields are read, using field 8 (interval now) and field
                // 9 (interval since begin).
                val details2 = substr[1].split("$")
                if (details2.isNotEmpty()) {
                    var isAvailable = false
                    var beforeAvailable = true
                    var beforeNoDataType = 1
                    for (detail2 in details2) {
                        val substr2 = detail2.split(";")
                        if (substr2.size < 10) continue
                        val lastReceivePacketIntervalNow = substr2[8].toLongOrNull()
                        val lastReceivePacketIntervalBegin = substr2[9].toLongOrNull()
                        // A positive field 8 on any connection sets isAvailable, and a negative
                        // one on any connection clears beforeAvailable. Zero or an unparseable
                        // value changes neither.
                        lastReceivePacketIntervalNow?.let {
                            if (it > 0) {
                                isAvailable = true
                            } else if (it < 0) {
                                beforeAvailable = false
                            }
                        }
                        lastReceivePacketIntervalBegin?.let {
                            if (it < 0) {
                                beforeNoDataType = 0
                            }
                        }
                    }

                    // Counts every '$' piece, including pieces skipped for having fewer than 10
                    // fields.
                    connInfo.connCount = details2.size
                    connInfo.hasDataInTime = isAvailable

                    // Set only when no connection had a positive field 8. The value is 1 if no
                    // field 8 was negative, else 2 if no field 9 was negative, else 3. Example:
                    // fields 8 and 9 of (0, 5) and (-1, -3) give 3; (0, 5) and (-1, 7) give 2.
                    if (!isAvailable) {
                        connInfo.noDataType = if (beforeAvailable) {
                            1
                        } else if (beforeNoDataType != 0) {
                            2
                        } else {
                            3
                        }
                    }
                }
            }
            // hasData is true only when the value parses as a Long greater than zero; a later
            // an_dn_bytes pair overrides an earlier one.
            if (substr[0] == "an_dn_bytes") {
                val isAvailable = (substr[1].toLongOrNull() != null && substr[1].toLong() > 0)
                connInfo.hasData = isAvailable
            }
        }
        return connInfo
    }
}
