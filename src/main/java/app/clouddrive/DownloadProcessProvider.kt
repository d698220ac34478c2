/*
 * Implements the DownloadEventHandler callbacks for download records by turning each event into
 * stats reports on "clouddrive_perf_counting", tracing spans, and calls into ZeroSpeedMonitor,
 * DownloadSpeedGather and SpeedRaceTracer. Three maps keyed by recordId carry state between
 * callbacks. startTimes adds wall time between callbacks to the record's total time, runTimers
 * adds active run time, and createTimes links onCompleted to onConnect to get a package duration.
 * Waiting and progress callbacks open or extend the timers, pause callbacks stop them, and
 * onDeleted and onFailure close them and report the totals. onCheck decides whether a failed task
 * is retried, and for one error case it tries to make the target file writable, which may rename
 * the record.
 */
package app.clouddrive

import android.os.SystemClock
import android.text.TextUtils
import app.clouddrive.speedtest.CloudDriveSpeedTestPlugin
import app.clouddrive.speedtest.CommentObserver
import app.clouddrive.speedtest.CloudSpeedTestManager
import app.clouddrive.speedtest.InitPostTask
import app.clouddrive.zerospeed.ZeroSpeedMonitor
import app.download.speedrace.SpeedRaceTracer
import app.filebrowser.FileExtUtil
import app.race.result.RaceResult
import app.race.result.RaceResult.IpRequestResult
import app.race.result.RaceResult.NormalSwitchSourceResult
import app.race.result.RaceResult.SpeedRaceResult
import app.race.result.SegmentStatusInfo
import app.alribex.DownloadSpeedGather
import app.util5.StringUtils2
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.FileDownloadRecord.State
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import com.uc.framework.fileupdown.download.adapter.apollo.model.SwitchSourceReason
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.framework.fileupdown.download.session.FileDownloadSession.SessionState
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager
import com.alrivik.feature.clouddrive.download.DownloadTracer
import com.alrivik.feature.clouddrive.download.videotranscoding.TranscodeStatsReporter
import com.alrivik.feature.clouddrive.download.videotranscoding.VideoTransStatusQueryTask
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import download.naming.RecordUtils
import download.plugin.DownloadEventHandler
import downloadcore.SpeedRaceListener
import download.apollo.ZeroSpeedDetailInfo
import download.records.DownloadRecordDao
import file.detect.FileTypeUtil2
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.regex.Pattern

class DownloadProcessProvider : DownloadEventHandler {
    /**
     * Holds the uptime of the last time-accounting callback for each recordId. updateTotalTime
     * adds the gap since this value to the record's total time and then moves it forward. Removing
     * an entry on pause means the next update only stores a new start, so paused time is never
     * counted.
     */
    private val startTimes: HashMap<String, Long> = HashMap()
    /**
     * Holds the uptime of the first onCompleted for each record. onConnect reads it as the start
     * of the package phase and removes it, so a later onCompleted starts a new measurement.
     */
    private val createTimes: HashMap<String, Long> = HashMap()
    /**
     * Holds the active-run stopwatch for each record. It is created or restarted by startRunTimer,
     * stopped by stopRunTimer, and removed at task end so the accumulated runMillis can be
     * reported.
     */
    private val runTimers: MutableMap<String, RunTimer> = HashMap()
    /**
     * Created by the first onSessionLoad and reused after that. onSessionClear only stops it, so
     * later loads restart the same instance with the dao and sessionId it was built with.
     */
    private var transQueryTask: VideoTransStatusQueryTask? = null

    /**
     * A startMillis of 0 marks the timer as stopped. A non-zero value is the uptime when the
     * current running stretch began. runMillis is the total of all finished stretches plus any
     * seed value copied from the record.
     */
    private class RunTimer(var startMillis: Long) {
        var runMillis: Long = 0
    }

    /**
     * Starts both time measures. updateTotalTime runs first so that any gap since an earlier
     * callback is credited before the new start is stored.
     */
    override fun onWaiting(record: FileDownloadRecord) {
        ULog.i(TAG, "onCreate: fileName=" + record.fileName)
        updateTotalTime(record)
        startRunTimer(record)
        ZeroSpeedMonitor.onTaskCreate(record)
        DownloadSpeedGather.onRecordAdded(record)
    }

    override fun onSessionClear(dao: DownloadRecordDao, sessionId: String) {
        if (null != transQueryTask) {
            // Only stops the task. The field is kept, so the next onSessionLoad calls start on
            // this same object again.
            transQueryTask!!.stop()
        }
    }

    override fun onDeleted(record: FileDownloadRecord) {
        ULog.i(TAG, "onSuccess: file = $record")

        // Stays 0 when no run timer exists for the record, for example after onPaused or onCode
        // cleared it, so the report then carries a zero run time.
        var totalRunTime: Long = 0L
        // Credits the last stretch since the previous callback to total time before the entry is
        // dropped. For example, a stored value of 40000 and a current uptime of 42500 add 2500 ms.
        synchronized(startTimes) {
            val now = SystemClock.uptimeMillis()
            val last = startTimes[record.recordId]
            if (last != null && last > 0) {
                record.appendTotalTime(now - last)
            }
            startTimes.remove(record.recordId)
        }
        // 找不到源, 则是秒传结束
        val success = if (TextUtils.isEmpty(record.url))
            CloudDriveStats.PerformanceStats.ResultCode.FAST_SUCC
        else
            CloudDriveStats.PerformanceStats.ResultCode.SUCC
        // stopRunTimer must run before removeRunTimer so the current running stretch is folded
        // into runMillis before that value is read for the report.
        stopRunTimer(record)
        removeRunTimer(record)?.let { totalRunTime = it.runMillis }
        PerformanceStats.reportDownloadEnd(record, success, 0, null, null, totalRunTime)
        ZeroSpeedMonitor.onTaskFinish(record.recordId)
        DownloadSpeedGather.onRecordEnded(record.recordId, true)
        // A speed test is only considered for a normal successful download, never for the
        // FAST_SUCC case. It is posted with a 3000 ms delay on ThreadManager queue 1.
        if (success == CloudDriveStats.PerformanceStats.ResultCode.SUCC) {
            if (DownloadSpeedGather.isSpeedTestEnabled()) {
                ThreadManager.postDelayed(1, Runnable { CloudSpeedTestManager.maybeStartSpeedTest(record) }, 3000L)
            }
        }
    }

    override fun onCanceled(record: FileDownloadRecord) {
        // Initialises DownloadSpeedGather lazily on first use, so scheduleStart never runs before
        // init.
        if (!DownloadSpeedGather.isInitialized()) {
            DownloadSpeedGather.init()
        }
        DownloadSpeedGather.scheduleStart()
        ZeroSpeedMonitor.submitTask(record)
    }

    override fun onResumed(record: FileDownloadRecord) {
        // Reports a "transcode" event with action "begin". transcoded_status is "1" when the
        // record says video transcoding succeeded and "0" otherwise. No timing state is touched
        // here.
        val statsParam: MutableMap<String, String> = HashMap()
        val fileExt = FileExtUtil.getFileExt(record.fileName)
        val totalSize = record.totalSize
        statsParam["ev_ac"] = "transcode"
        statsParam["record_id"] = record.recordId
        statsParam["action"] = "begin"
        statsParam["download_lib"] = record.dlRefLib
        statsParam["content_type"] = record.contentType
        statsParam["file_ext"] = fileExt
        statsParam["total_size"] = totalSize.toString()
        statsParam["file_md5"] = record.md5
        statsParam["fid"] = record.fid
        statsParam["file_source"] = record.fileSource
        statsParam["transcoded_status"] = if (record.isVideoTransSuccess) "1" else "0"
        statsParam["resolution_before"] = record.originResolution
        statsParam["resolution_after"] = record.resolution
        statsParam["video_format"] = record.videoFormat
        statsParam["session_type"] = PerformanceStats.getDownloadSessionType(record)
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsParam)
    }

    override fun onSessionLoad(dao: DownloadRecordDao, sessionId: String) {
        // Creates the query task only once. Later calls keep the first instance even if dao or
        // sessionId differ, and each call starts it again.
        if (null == transQueryTask) {
            transQueryTask =
                VideoTransStatusQueryTask(dao, sessionId)
        }
        transQueryTask!!.start()
    }

    override fun onConnect(
        record: FileDownloadRecord,
        success: Boolean,
        errCode: Int,
        errMsg: String
    ) {
        // A missing entry, meaning onCompleted was not seen for this record, yields a total_time
        // of 0 instead of a failure.
        val start = createTimes[record.recordId]
        val totalTime =
            if (start != null) SystemClock.uptimeMillis() - start else 0L
        val resultCode =
            if (success) CloudDriveStats.PerformanceStats.ResultCode.SUCC else CloudDriveStats.PerformanceStats.ResultCode.FAIL
        val statsParam: MutableMap<String, String> = HashMap()
        val fileExt = FileExtUtil.getFileExt(record.fileName)
        val totalSize = record.totalSize
        statsParam["ev_ac"] = "package"
        statsParam["record_id"] = record.recordId
        statsParam["action"] = "end"
        statsParam["download_lib"] = record.dlRefLib
        statsParam["content_type"] = record.contentType
        statsParam["file_ext"] = fileExt
        statsParam["total_size"] = totalSize.toString()
        statsParam["file_md5"] = record.md5
        statsParam["fid"] = record.fid
        statsParam["file_source"] = record.fileSource
        // The m3u8 flag maps to "0" and every other download to "1", the same mapping onCompleted
        // uses for its "begin" event.
        statsParam["package_type"] = if (record.isM3u8Dl) "0" else "1"
        statsParam["resolution_before"] = record.originResolution
        statsParam["resolution_after"] = record.resolution
        statsParam["total_time"] = totalTime.toString()
        // total_time_all adds this phase's duration to the total time already on the record. For
        // example, 1200 ms plus a record total of 30000 gives "31200".
        statsParam["total_time_all"] = (totalTime + record.totalTime).toString()
        statsParam["result_code"] =
            if (resultCode != CloudDriveStats.PerformanceStats.ResultCode.FAIL) "1" else "0"
        statsParam["video_format"] = record.videoFormat
        // The failure code and message are only attached on failure, so successful reports have no
        // fail_code or fail_msg keys.
        if (resultCode == CloudDriveStats.PerformanceStats.ResultCode.FAIL) {
            statsParam["fail_code"] = errCode.toString()
            statsParam["fail_msg"] = errMsg
        }
        statsParam["session_type"] = PerformanceStats.getDownloadSessionType(record)
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsParam)
        // Removing the entry pairs one onCompleted with one onConnect, so the next package
        // measurement starts fresh.
        createTimes.remove(record.recordId)
    }

    override fun onFinishCheck(
        record: FileDownloadRecord,
        success: Boolean,
        isValid: Boolean,
        errCode: Int,
        errMsg: String
    ) {
        // Reports only for records whose transcoding status equals ALREADY_SUCCESS. For every
        // other status this callback does nothing.
        if (TextUtils.equals(record.videoTransStatus, DlVideoTransStatus.ALREADY_SUCCESS.status)) {
            TranscodeStatsReporter.reportTranscodeResult(
                record,
                if (success) CloudDriveStats.PerformanceStats.ResultCode.SUCC else CloudDriveStats.PerformanceStats.ResultCode.FAIL,
                isValid
            )
        }
    }

    /**
     * The state argument sets the reported action. record.state drives the timer handling, the
     * state and pause_code fields, and the check at the end that compares the two values.
     */
    override fun onStateChanged(state: State, record: FileDownloadRecord) {
        ULog.i(TAG, "onStateUpdate: record=$record")
        // Pausing or suspending stops both measures. Dropping the start time keeps paused time out
        // of total time, and stopping the run timer credits the stretch that just ended.
        if (record.state == State.Pause || record.state == State.Suspend) {
            removeStartTime(record)
            stopRunTimer(record)
        }
        val statsParam: MutableMap<String, String> = HashMap()
        val urlHost = URLUtil.getHost(record.url)
        val totalSize = record.totalSize
        statsParam["ev_ac"] = "download"
        statsParam["record_id"] = record.recordId
        // Any state other than Pause, Suspend, Downloading or Queueing is reported with an empty
        // action string.
        val act = when (state) {
            State.Pause, State.Suspend -> {
                "pause"
            }
            State.Downloading, State.Queueing -> {
                "resume"
            }
            else -> {
                ""
            }
        }
        statsParam["action"] = act
        statsParam["download_lib"] = record.dlRefLib
        statsParam["content_type"] = record.contentType
        statsParam["is_video"] = if (FileTypeUtil2.isVideoFile(record.fileName, record.contentType)) "1" else "0"
        statsParam["total_size"] = totalSize.toString()
        statsParam["fid"] = record.fid
        statsParam["network_type"] = NetworkUtil.getNetworkType().toString()
        statsParam["download_source"] = record.downloadSource
        statsParam["session_type"] = PerformanceStats.getDownloadSessionType(record)
        statsParam["state"] = record.state.code().toString()
        // Compares state codes rather than the enum, with the same effect as the check above.
        // pause_code is only added for Pause and Suspend records.
        if (record.state.code() == State.Pause.code() || record.state.code() == State.Suspend.code()) {
            var pauseCode = 0
            // Pause always gives pause_code 1. Suspend translates the manager's networkState
            // through a fixed table: 1 gives 3, 2 gives 2, 3 gives 4, and any other value gives 0.
            when (record.state) {
                State.Pause -> {
                    pauseCode = 1
                }
                State.Suspend -> {
                    // 根据网络状态区分自动暂停原因
                    pauseCode = when (CloudDriveDownloadManager.getInstance().networkState) {
                        1 -> 3
                        2 -> 2
                        3 -> 4
                        else -> 0
                    }
                }
                else -> {
                }
            }
            statsParam["pause_code"] = pauseCode.toString()
        }
        // The resolution fields are added only when the record has a non-empty resolution.
        if (!TextUtils.isEmpty(record.resolution)) {
            statsParam["resolution_before"] = record.originResolution
            statsParam["resolution_after"] = record.resolution
        }
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsParam)
        val tracerId = record.traceId
        // A span is only emitted when the record carries a trace id. It is parented to a context
        // built from that same id and is always ended with status ok.
        if (!TextUtils.isEmpty(tracerId)) {
            val tracerName = "download_task_state_changed"
            val tracer = DownloadTracer.getInstance().tracer
            val builder = SpanBuilder(tracerName, tracer)
            builder.setTraceId(tracerId)
            val context = DownloadTracer.createTrace(tracerId)
            builder.setParentContext(context)
            val span = builder.startSpan()
            DownloadTracer.fillTraceTags(span, record)
            span.setAttribute("dim_4", record.state.code().toString())
            span.setAttribute("dim_5", urlHost)
            span.setAttribute("fid", record.fid)
            span.setAttribute("record_id", record.recordId)
            span.setAttribute("file_name", record.fileName)
            span.setAttribute("downloaded_size", record.downloadedSize)
            // p_record_id is filled with the record's sessionId, and only when parentSessionId is
            // non-empty.
            if (!TextUtils.isEmpty(record.parentSessionId)) {
                span.setAttribute("p_record_id", record.sessionId)
            }
            span.setStatus(SpanStatus.SpanStatusCode.ok, "")
            span.end()
        }
        // When the reported state code differs from the record's own state code, ZeroSpeedMonitor
        // is told through reportZeroSpeedByStateWrong.
        if (state.code() != record.state.code()) {
            ULog.i(TAG, "onStateUpdate: state change is wrong, will be pause,, actually is " + record.state)
            ZeroSpeedMonitor.reportZeroSpeedByStateWrong(record)
        }
    }

    override fun onFailure(
        record: FileDownloadRecord,
        errCode: Int,
        errMsg: String,
        extra: String
    ) {
        ULog.i(
            TAG,
            "onFailure: record=" + record.fileName + "\n, errCode=" + errCode + "\n, errMsg=" + errMsg
        )
        // A 403 clears the record's url before the end report is built, so the report sees the
        // record with an empty url. onCheck clears it the same way for 403.
        if (403 == errCode) {
            record.url = ""
        }
        var time: Long = 0
        // Stops and then removes the run timer so the final stretch is included in the reported
        // time. removeStartTime runs after the report and, unlike onDeleted, credits no last
        // total-time stretch.
        stopRunTimer(record)
        removeRunTimer(record)?.let { time = it.runMillis }
        PerformanceStats.reportDownloadEnd(
            record,
            CloudDriveStats.PerformanceStats.ResultCode.FAIL,
            errCode,
            errMsg,
            extra,
            time
        )
        removeStartTime(record)
        ZeroSpeedMonitor.onTaskFinish(record.recordId)
        DownloadSpeedGather.onRecordEnded(record.recordId, false)
    }

    override fun onZeroSpeed(
        record: FileDownloadRecord,
        speed: Int,
        map: HashSet<String>,
        srListener: ZeroSpeedDetailInfo?,
        downloadSegNum: Long
    ) {
        // Forwards the zero-speed details unchanged. onZeroSpeedStop below passes the same
        // arguments to reportZeroSpeedTrace instead.
        ZeroSpeedMonitor.reportForeZeroSpeedTrace(
            record,
            speed,
            map,
            srListener,
            downloadSegNum
        )
    }

    override fun onZeroSpeedStop(
        record: FileDownloadRecord,
        speed: Int,
        map: HashSet<String>,
        srListener: ZeroSpeedDetailInfo?,
        downloadSegNum: Long
    ) {
        ZeroSpeedMonitor.reportZeroSpeedTrace(
            record,
            speed,
            map,
            srListener,
            downloadSegNum
        )
    }

    /**
     * Receives only an id, so it reports a "download" event with action "delete" and no record
     * fields, then ends the record in both monitors with a non-success flag.
     */
    override fun onUrl(recordId: String) {
        ULog.i(TAG, "onDelete: record=$recordId")
        val statsParam: MutableMap<String, String> = HashMap()
        statsParam["ev_ac"] = "download"
        statsParam["record_id"] = recordId
        statsParam["action"] = "delete"
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsParam)
        ZeroSpeedMonitor.onTaskFinish(recordId)
        DownloadSpeedGather.onRecordEnded(recordId, false)
    }

    /**
     * Drops the start time and the run timer without calling stopRunTimer, so no further stretch
     * is added to the record's total run time. It then reports action "delete" with record
     * details.
     */
    override fun onPaused(record: FileDownloadRecord) {
        ULog.i(TAG, "onDelete: record=$record")
        removeStartTime(record)
        removeRunTimer(record)
        val statsParam: MutableMap<String, String> = HashMap()
        val totalSize = record.totalSize
        statsParam["ev_ac"] = "download"
        statsParam["record_id"] = record.recordId
        statsParam["action"] = "delete"
        statsParam["download_lib"] = record.dlRefLib
        statsParam["content_type"] = record.contentType
        statsParam["total_size"] = totalSize.toString()
        statsParam["fid"] = record.fid
        statsParam["download_source"] = record.downloadSource
        statsParam["session_type"] = PerformanceStats.getDownloadSessionType(record)
        statsParam["is_video"] = if (FileTypeUtil2.isVideoFile(record.fileName, record.contentType)) "1" else "0"
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsParam)
    }

    override fun onIpRequest(
        record: FileDownloadRecord,
        reason: Long,
        finishedSize: Long,
        vtsLevel: String?,
        result: IpRequestResult?
    ) {
        // Only the SPEED_SLOW reason is forwarded here, while onIpResult forwards every reason to
        // the same statRacePre call.
        if (reason == SwitchSourceReason.SPEED_SLOW.reason.toLong()) {
            SpeedRaceTracer.statRacePre(record, finishedSize, vtsLevel, result)
        }
    }

    override fun onIpResult(
        record: FileDownloadRecord,
        reason: Long,
        finishedSize: Long,
        vtsLevel: String?,
        result: IpRequestResult?
    ) {
        SpeedRaceTracer.statRacePre(record, finishedSize, vtsLevel, result)
    }

    override fun onRaceFinish(
        record: FileDownloadRecord,
        reason: Long,
        finishedSize: Long,
        vtsLevel: String?,
        result: IpRequestResult?
    ) {
        // Only SPEED_SLOW starts a race trace. Every other reason is ignored.
        if (reason == SwitchSourceReason.SPEED_SLOW.reason.toLong()) {
            SpeedRaceTracer.traceRaceBegin(record, finishedSize, vtsLevel, result)
        }
    }

    override fun onRaceResult(
        record: FileDownloadRecord,
        result: RaceResult,
        vtsLevel: String
    ) {
        // A SpeedRaceResult is always traced and reported with reason SPEED_SLOW. A
        // NormalSwitchSourceResult is reported with reason TASK_ERROR. Any other RaceResult
        // subtype is ignored.
        if (result is SpeedRaceResult) {
            val raceResult = result
            // Only a successful race posts the "dl_after_compare" task on ThreadManager queue 1
            // and passes the race type to DownloadSpeedGather.
            if (raceResult.isSucces) {
                val raceTask = InitPostTask(
                    CloudDriveSpeedTestPlugin(),
                    "dl_after_compare",
                    CommentObserver("dl_after_compare")
                )
                ThreadManager.post(1, raceTask)
                DownloadSpeedGather.onSpeedRaceEnd(record, raceResult.raceType)
            }
            SpeedRaceTracer.statRaceEnd(record, raceResult, vtsLevel)
            PerformanceStats.reportDownloadSwitchSource(
                record,
                raceResult.isSucces,
                raceResult.errCode,
                SwitchSourceReason.SPEED_SLOW.reason
            )
        } else if (result is NormalSwitchSourceResult) {
            PerformanceStats.reportDownloadSwitchSource(
                record,
                result.isSucces,
                result.errCode,
                SwitchSourceReason.TASK_ERROR.reason
            )
        }
    }

    override fun onCode(state: Int) {
        ZeroSpeedMonitor.onSessionStateChanged(state)
        // On PauseAll or Suspend the maps are cleared outright rather than stopped, so the
        // stretches that were running are not credited to any record. The next callback for each
        // record starts a fresh measurement.
        if (state == SessionState.PauseAll.code() || state == SessionState.Suspend.code()) {
            startTimes.clear()
            runTimers.clear()
            DownloadSpeedGather.scheduleReset()
        }
    }

    override fun onCheck(
        record: FileDownloadRecord,
        errCode: Int,
        errMsg: String
    ): Boolean {
        // Retry is the default. The code is cleared by the -10009 path, overridden to false by the
        // fixed code list below, and left unchanged for 403.
        var shouldRetry = true

        // For -10009, retry is off unless the file check below turns it back on. A -10009 whose
        // errMsg is not "937" is never retried.
        if (errCode == -10009) {
            shouldRetry = false
            ULog.i(TAG, "shouldRetry, errCode=$errCode")

            // 存储无写权限: 尝试重建文件, 并上报检测结果
            if (TextUtils.equals(errMsg, Math.abs(-937).toString())) {
                // fileCheckCode records which path was taken. "1" means the file existed and was
                // writable, "2" means the file was created, "3" means prepareWritableFile was
                // tried, and "" means the file existed but was not writable or the check threw.
                var fileCheckCode = ""
                var fileErrMsg: String? = ""
                try {
                    val newFile = File(record.filePath, record.fileName)
                    val exists = newFile.exists()
                    val canWrite = newFile.canWrite()
                    // An existing file that cannot be written matches neither branch, so
                    // shouldRetry stays false and the code falls through to prepareWritableFile
                    // below.
                    if (exists && canWrite) {
                        shouldRetry = true
                        fileCheckCode = "1"
                    } else if (!exists) {
                        newFile.createNewFile()
                        shouldRetry = newFile.canWrite()
                        fileCheckCode = "2"
                    }
                    ULog.i(TAG, "retryByStorageNoPermission newFileName = " + record.fileName + ", should retry = " + shouldRetry)
                } catch (e: Exception) {
                    fileCheckCode = ""
                    shouldRetry = false
                    fileErrMsg = e.message
                    ULog.i(TAG, "retryByStorageNoPermission error = $fileErrMsg")
                }

                // Falls back to renaming and recreating the file. The code becomes "3" even when
                // prepareWritableFile throws, and in that case shouldRetry stays false.
                if (!shouldRetry) {
                    fileCheckCode = "3"
                    try {
                        shouldRetry = prepareWritableFile(record)
                    } catch (e: Exception) {
                        fileErrMsg = e.message
                        ULog.i(TAG, "retryByStorageNoPermission error = $fileErrMsg")
                    }
                }

                var tracerId = ""
                if (!TextUtils.isEmpty(record.traceId)) {
                    tracerId = record.traceId
                }
                if (!TextUtils.isEmpty(tracerId)) {
                    val tracerName = "download_task_no_per_error"
                    val tracer = DownloadTracer.getInstance().tracer
                    val builder = SpanBuilder(tracerName, tracer)
                    builder.setTraceId(tracerId)
                    val context = DownloadTracer.createTrace(tracerId)
                    builder.setParentContext(context)
                    val span = builder.startSpan()
                    span.setAttribute("dim_0", errMsg)
                    span.setAttribute("dim_1", PerformanceStats.getDownloadSessionType(record))
                    span.setAttribute("dim_2", CloudDriveStats.getMemberTypeCode())
                    // dim_3 is "1" when the file name contains a surrogate character or any
                    // character from the listed set of control, punctuation and full-width
                    // symbols, and "0" otherwise.
                    span.setAttribute(
                        "dim_3",
                        if (StringUtils2.containsSurrogate(record.fileName) || Pattern.compile("[\r\n\t`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]").matcher(record.fileName).find())
                            "1"
                        else
                            "0"
                    )
                    span.setAttribute("dim_4", record.downloadedSize)
                    span.setAttribute("dim_5", fileCheckCode)
                    span.setAttribute("dim_6", if (shouldRetry) "1" else "0")
                    span.setAttribute("dim_7", fileErrMsg)
                    span.setAttribute("dim_8", record.dlRefLib)
                    span.setAttribute("file_name", record.fileName)

                    val sb = StringBuilder()
                    // Writes each char's code as at least two lowercase hex digits with no
                    // separator. For example, "ab" becomes "6162", and a char above 0xff adds
                    // three or four digits, so the result cannot be split back by fixed width.
                    for (c in record.fileName.toCharArray()) {
                        sb.append(String.format("%02x", c.code))
                    }
                    span.setAttribute("file_name_hex", sb.toString())

                    // Probes the directory with a throwaway file to tell a directory-level write
                    // block from one tied to this file name. A probe file created here is deleted
                    // afterwards, so only its attributes on the span are kept.
                    if (!shouldRetry) {
                        try {
                            val newFile = File(record.filePath, "simplefile.txt")
                            var created = false
                            if (!newFile.exists()) {
                                created = newFile.createNewFile()
                            }
                            span.setAttribute("sim_file_exist", if (newFile.exists()) "1" else "0")
                            span.setAttribute("sim_file_can_w", if (newFile.canWrite()) "1" else "0")
                            if (created) {
                                newFile.delete()
                            }
                        } catch (e: Exception) {
                            span.setAttribute("sim_file_err_msg", e.message)
                        }
                    }

                    // The span status follows the final retry decision, including any retry
                    // granted by prepareWritableFile.
                    span.setStatus(if (shouldRetry) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, errMsg)
                    span.setBizStatus((-10009).toString(), errMsg)
                    span.end()
                }
            }
        }

        // These codes are never retried, whatever the -10009 path decided. -10009 is not in the
        // list, so its earlier decision stands.
        if (errCode == 21001 ||
            errCode == 22001 ||
            errCode == 24005 ||
            errCode == -10007 ||
            errCode == -10010 ||
            errCode == -10012 ||
            errCode == -10013
        ) {
            shouldRetry = false
        } else if (403 == errCode) {
            record.url = ""
        }

        // A retry span is only emitted when a retry is granted and the record has a trace id. Its
        // biz status carries the original error code and message.
        if (shouldRetry) {
            var tracerId = ""
            if (!TextUtils.isEmpty(record.traceId)) {
                tracerId = record.traceId
            }
            if (!TextUtils.isEmpty(tracerId)) {
                val tracerName = "download_task_retry"
                val tracer = DownloadTracer.getInstance().tracer
                val builder = SpanBuilder(tracerName, tracer)
                builder.setTraceId(tracerId)
                val context = DownloadTracer.createTrace(tracerId)
                builder.setParentContext(context)
                val span = builder.startSpan()
                DownloadTracer.fillTraceTags(span, record)
                span.setAttribute("dim_4", URLUtil.getHost(record.url))
                span.setAttribute("fid", record.fid)
                span.setAttribute("record_id", record.recordId)
                span.setAttribute("file_name", record.fileName)
                span.setAttribute("error_code", errCode.toString())
                span.setAttribute("download_lib", record.dlRefLib)
                if (!TextUtils.isEmpty(record.parentSessionId)) {
                    span.setAttribute("p_record_id", record.sessionId)
                }
                span.setStatus(SpanStatus.SpanStatusCode.ok, "")
                span.setBizStatus(errCode.toString(), errMsg)
                span.end()
            }
            ULog.i(TAG, "shouldRetry, errCode=$errCode, errMsg=$errMsg")
        }
        return shouldRetry
    }

    /**
     * Pauses the record in ZeroSpeedMonitor and removes it from DownloadSpeedGather. It does not
     * touch the local time maps.
     */
    override fun onRetry(record: FileDownloadRecord) {
        ZeroSpeedMonitor.onTaskPause(record)
        DownloadSpeedGather.onRecordRemoved(record)
    }

    override fun onCompleted(record: FileDownloadRecord) {
        // Reports a "package" event with action "begin". onConnect later reports the matching
        // "end" with the time elapsed since this point.
        val statsParam: MutableMap<String, String> = HashMap()
        val fileExt = FileExtUtil.getFileExt(record.fileName)
        val totalSize = record.totalSize
        statsParam["ev_ac"] = "package"
        statsParam["record_id"] = record.recordId
        statsParam["action"] = "begin"
        statsParam["download_lib"] = record.dlRefLib
        statsParam["content_type"] = record.contentType
        statsParam["file_ext"] = fileExt
        statsParam["total_size"] = totalSize.toString()
        statsParam["file_md5"] = record.md5
        statsParam["fid"] = record.fid
        statsParam["file_source"] = record.fileSource
        statsParam["package_type"] = if (record.isM3u8Dl) "0" else "1"
        statsParam["resolution_before"] = record.originResolution
        statsParam["resolution_after"] = record.resolution
        statsParam["video_format"] = record.videoFormat
        statsParam["session_type"] = PerformanceStats.getDownloadSessionType(record)
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsParam)
        synchronized(createTimes) {
            // Only the first onCompleted since the last onConnect sets the start time. Repeated
            // calls keep the earlier uptime, so the duration covers the whole phase.
            if (createTimes[record.recordId] == null) {
                val now = SystemClock.uptimeMillis()
                createTimes[record.recordId] = now
            }
        }
    }

    override fun onSegmentStatus(seg: SegmentStatusInfo) {
        DownloadSpeedGather.onSegment(seg)
    }

    /**
     * Called on each progress tick. updateTotalTime adds the gap since the previous tick to total
     * time, and startRunTimer is a no-op while the timer is running but restarts it after a stop.
     */
    override fun onDownloaderProgress(
        session: IFileDownloadInterface,
        record: FileDownloadRecord,
        sessionTotalLen: Long,
        sessionDownloadedLen: Long
    ) {
        updateTotalTime(record)
        startRunTimer(record)
        ZeroSpeedMonitor.onTaskProgress(record)
        DownloadSpeedGather.onRecordAddedAsync(record)
    }

    /**
     * Locks both this instance and startTimes before removing the entry. A missing entry is
     * ignored.
     */
    @Synchronized
    private fun removeStartTime(record: FileDownloadRecord) {
        synchronized(startTimes) {
            startTimes.remove(record.recordId)
        }
    }

    /**
     * A new timer is seeded with the record's stored totalRunTime so the run time carries on
     * across restarts. For example, a stored value of 5000 at uptime 100000 gives RunTimer(100000)
     * with runMillis 5000, and a stop at 103000 makes it 8000.
     */
    private fun startRunTimer(record: FileDownloadRecord) {
        synchronized(runTimers) {
            var runTimer = runTimers[record.recordId]
            val now = SystemClock.uptimeMillis()
            if (runTimer == null) {
                runTimer = RunTimer(now)
                runTimers[record.recordId] = runTimer
                if (record.totalRunTime > 0) {
                    runTimer.runMillis = record.totalRunTime
                }
            } else {
                // Restarts only a stopped timer. A running timer keeps its original start so no
                // time is counted twice.
                if (runTimer.startMillis == 0L) {
                    runTimer.startMillis = now
                }
            }
        }
    }

    /**
     * Adds the stretch since startMillis, then sets startMillis to 0 to mark the timer stopped. If
     * the timer is already stopped with startMillis 0, nothing is added. Only the new stretch is
     * passed to appendTotalRunTime.
     */
    private fun stopRunTimer(record: FileDownloadRecord) {
        synchronized(runTimers) {
            val runTimer = runTimers[record.recordId]
            val now = SystemClock.uptimeMillis()
            if (runTimer != null && runTimer.startMillis != 0L) {
                val stretch = now - runTimer.startMillis
                runTimer.runMillis += stretch
                record.appendTotalRunTime(stretch)
                runTimer.startMillis = 0
            }
        }
    }

    /**
     * Credits the elapsed time since the stored uptime to the record, then stores the current
     * uptime as the new start. For example, a stored value of 1000 and a current value of 1500 add
     * 500. With no entry, or a value of 0 or less, only the start is stored.
     */
    private fun updateTotalTime(record: FileDownloadRecord) {
        synchronized(startTimes) {
            val last = startTimes[record.recordId]
            val now = SystemClock.uptimeMillis()
            if (last != null && last > 0) {
                record.appendTotalTime(now - last)
            }
            startTimes[record.recordId] = now
        }
    }

    /**
     * Returns the removed timer so callers can read runMillis. It returns null when none exists,
     * which callers treat as a run time of 0.
     */
    private fun removeRunTimer(record: FileDownloadRecord): RunTimer? {
        synchronized(runTimers) {
            return runTimers.remove(record.recordId)
        }
    }

    /**
     * If truncation changes the name, the shorter name is used without a uniqueness check.
     * Otherwise the name is made unique against the names already in the record's session. Either
     * way an empty file is created at the resulting path when none exists, and IO failures
     * propagate.
     */
    @Throws(IOException::class)
    private fun repareFileNameForMultipleDl(record: FileDownloadRecord) {
        val srcFileName = record.fileName
        val newFileName = CloudDriveUtils.truncateFileName(srcFileName)

        if (!TextUtils.equals(srcFileName, newFileName)) {
            record.fileName = newFileName
        } else {
            // 根据sessionId获取FileName列表
            val sessionId = record.sessionId
            val sessionFileNames = FileDownloadManager.getInstance().getFileNames(sessionId)
            val existsList = HashSet(sessionFileNames)
            RecordUtils.makeFileNamesUnique(Collections.singletonList(record), existsList)
        }
        val newFile = File(record.filePath, record.fileName)
        val exist = newFile.exists()
        if (!exist) {
            newFile.createNewFile()
        }
    }

    /**
     * @return return true when prepare new file success
     */
    private fun prepareWritableFile(record: FileDownloadRecord): Boolean {
        // May change record.fileName through the call below even when the result is false.
        var result = false
        repareFileNameForMultipleDl(record)
        val newFile = File(record.filePath, record.fileName)
        // Only a writable file marks the record for retry and clears customCacheKey. When bytes
        // were already downloaded, totalTime and totalRunTime are also reset to 0.
        if (newFile.canWrite()) {
            result = true
            record.markRetryByDlNoPermission()
            record.customCacheKey = ""
            if (record.downloadedSize > 0L) {
                record.totalTime = 0L
                record.totalRunTime = 0L
            }
        }
        return result
    }

    companion object {
        private const val TAG = "CDDlProcessProvider"
    }
}
