/*
 * Collects diagnostic reports about cloud-drive backup and sends them as tracing spans, plus a few
 * flat stat events. Each public report method runs under the object's lock. It calls
 * ensureRootSpan so the shared traceId and rootSpan are ready, builds one child span with the
 * common tags and its own attributes, ends it and bumps reportCount. When a task ends for IMAGE or
 * VIDEO, reportBackupTaskEnd starts reportAlbumFileStats on a worker thread. That method runs
 * FileStats.scanAlbum over the camera folder, which fills an AlbumStat, and then reports the
 * counts both as a stat event and as a span. If the remote switch turns tracing off, tracer stays
 * null and every span step is skipped, but the stat events are still sent.
 */
package clouddrive.backup

import android.os.SystemClock
import android.text.TextUtils
import app.clouddrive.backup4.BackupRecordRepository
import app.clouddrive.backup4.BackupStateInfo
import app.backup2.BackupSettings2
import com.efs.tracing.IdGenerator
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.Tracer
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.uc.util.base.system.SystemStorageInfo
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.files.db.FileEnum
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.webcore.WpkReporterHelper
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import app.filedb.FileQueries
import filescan.FileScanResult
import file.detect.FileTypeUtil2
import file.detect.FileUtil2
import file.detect.StorageUtil
import java.io.File
import java.util.HashMap
import placeholder.SafUtils

object BackupTracer {

    /** The tracer itself, as the Java callers (BackupController, BackupJudger) reach it. */
    @JvmField
    val instance: BackupTracer = this

    /**
     * Null when the remote switch is not "1"; each report method tests it with ?. and emits no
     * span while it is null.
     */
    private var tracer: Tracer? = null
    /**
     * Empty until the first report, and replaced whenever ensureRootSpan starts a new trace.
     */
    private var traceId = ""
    /**
     * Set once, when the object is first initialised; every root span starts and ends at this
     * instant.
     */
    private val startTime: Long

    private var rootSpan: Span? = null
    /**
     * Number of child spans emitted under the current traceId; ensureRootSpan starts a new trace
     * once this reaches 100.
     */
    private var reportCount = 0

    init {
        // The default is "1", so tracing stays on unless the remote config supplies some other
        // value.
        if ("1" == CMSService.getInstance()
                .getParamConfig("clouddrive_backup_trace_enable", "1")
        ) {
            // The reporter is set up only on the path where the tracer is built.
            WpkReporterHelper.initReporter()
            tracer = TraceProvider.getInstance().newTracerBuilder("backup_tracing").also {
                it.setConfig(
                    TraceOptions().also { to ->
                        to.bid = "quark_flutter_cloud_disk"
                        // Sample rate 1.0 keeps every trace.
                        to.sampleRate = 1.0
                        // 120000 ms, which is two minutes.
                        to.timeoutMillis = 120000
                        to.exportConfig.also { ec ->
                            ec.batchSize = 50
                            // 5 * 60 * 1000 = 300000 ms, so batches of up to 50 spans are exported
                            // after a five-minute delay.
                            ec.exportDelayMillis = 5 * 60 * 1000
                        }
                    }
                )
            }.build()
        }
        // Assigned after the tracer block, so it is set whether or not tracing is enabled.
        startTime = System.currentTimeMillis()
    }

    /**
     * Starts a new trace on the first call, and again after 100 spans have been sent under the
     * current one. For example, the 101st report after a rotation gets a fresh id and a new root,
     * and its own span becomes number 1 of the new trace. Callers must hold the object's lock,
     * because this method replaces shared state.
     */
    private fun ensureRootSpan() {
        if (traceId.isEmpty() || reportCount >= 100) {
            traceId = IdGenerator.generateId()
            if (tracer != null) {
                // The root is a zero-length span, opened and closed at startTime, which exists
                // only to parent the child spans of this trace.
                rootSpan = SpanBuilder("backup_tracing_root", tracer!!)
                    .setTraceId(traceId)
                    .setStartTime(startTime)
                    .startSpan().also {
                        it.setStatus(SpanStatus.SpanStatusCode.ok, "")
                        it.endAt(startTime)
                    }
            } else {
                rootSpan = null
            }
            // Resetting here, before the caller increments, makes the span that triggered the
            // rotation count as the first of the new trace.
            reportCount = 0
        }
    }

    /**
     * Every span gets the same scene and module attributes, so all of these reports can be
     * filtered together.
     */
    private fun addCommonTags(span: Span) {
        span.setAttribute("_scene", "clouddrive_backup")
        span.setAttribute("_module", "native")
        // 标记一下上报的类型
        span.setResource("_type_flag", "flutrace")
    }

    @Synchronized
    fun reportBackupSetting(setting: BackupSettings2, source: String) {
        // An invalid config produces no span at all.
        if (!BackupUtils.isValidConfig(setting)) {
            return
        }
        tracer?.also { tracer ->
            ensureRootSpan()
            val span = SpanBuilder("backup_setting", tracer)
                .setTraceId(traceId)
                .setParent(rootSpan)
                .startSpan().also {
                    addCommonTags(it)
                }
            span.setAttribute("dim_0", setting.backupId)
            span.setAttribute("dim_1", source)

            // Each enabled type from defaultBackupTypes ORs its own bit into dim2. For example, if
            // IMAGE and VIDEO are enabled, every other type is disabled and FILE_DIR is enabled,
            // the result is 0x001 | 0x002 | 0x080 = 0x083 (131). A type not listed in the when
            // contributes 0.
            var dim2: Int = 0
            BackupSettings2.defaultBackupTypes.forEach { type ->
                var value = 0
                when (type) {
                    "IMAGE" -> {
                        value = 0x001
                    }

                    "VIDEO" -> {
                        value = 0x002
                    }

                    "QQ" -> {
                        value = 0x008
                    }

                    "WEIXIN" -> {
                        value = 0x004
                    }

                    "AUDIO" -> {
                        value = 0x010
                    }

                    "DOCUMENT" -> {
                        value = 0x020
                    }

                    "PACKAGE" -> {
                        value = 0x040
                    }
                }
                // A disabled type contributes 0 even when it has a bit assigned.
                if (setting.isBackupDisabled(type)) {
                    value = 0
                }
                dim2 = dim2 or value
            }

            // FILE_DIR is not among the types looped over above, so it gets its own bit here.
            if (!setting.isBackupDisabled("FILE_DIR")) {
                dim2 = dim2 or 0x080
            }
            span.setAttribute("dim_2", dim2)

            // True when at least one type may back up over non-Wi-Fi networks, because the flag is
            // negated.
            span.setAttribute("dim_3", !setting.isAllWifiOnly)
            span.setAttribute("dim_4", setting.hasDuplicateDisable())
            span.setAttribute("dim_5", setting.isBackgroundEnabled)

            // When there is no IMAGE setting, dim_6 through dim_8 are left unset on this span.
            val imageSetting = setting.getSetting("IMAGE")
            if (imageSetting != null) {
                // Holds "start,end" of the scheduled window when one is set, and otherwise "0".
                if (imageSetting.isAppointStatus) {
                    span.setAttribute(
                        "dim_6",
                        "${imageSetting.appointStartTime},${imageSetting.appointEndTime}"
                    )
                } else {
                    span.setAttribute("dim_6", "0")
                }

                var rangeTime = ""
                // A range counts only when its flag is on and at least one bound is positive. So
                // start 0 with end 0 yields an empty range_time and dim_7 = false.
                if (imageSetting.isRangeStatus && (imageSetting.rangeStartTime > 0 || imageSetting.rangeEndTime > 0)) {
                    rangeTime = "${imageSetting.rangeStartTime},${imageSetting.rangeEndTime}"
                }
                span.setAttribute("dim_7", rangeTime.isNotEmpty())
                span.setAttribute("range_time", rangeTime)

                // Holds "all" when every directory is selected, and otherwise the number of
                // selected directories as text.
                val dirSize = if (imageSetting.isDirsAllSelected) {
                    "all"
                } else {
                    imageSetting.backupDirs.size.toString()
                }
                span.setAttribute("dim_8", dirSize)
            }

            // A hash set makes the three membership checks below cheap.
            val imageDirs = setting.getBackupDirs("IMAGE").toHashSet()

            // Built by plain concatenation, so it matches stored dirs only if they use the same
            // root-path form.
            val cameraDir = StorageUtil.getExternalRootPath() + "DCIM/Camera"
            // The value is one of two labels, checked or unchecked, depending on whether the
            // camera folder is among the IMAGE backup dirs.
            span.setAttribute("DCIM/Camera", if (imageDirs.contains(cameraDir)) "勾选" else "未勾选")

            span.setAttribute("V_ALBUM_WEIXIN", if (imageDirs.contains("V_ALBUM_WEIXIN")) "勾选" else "未勾选")

            span.setAttribute("V_ALBUM_QQ", if (imageDirs.contains("V_ALBUM_QQ")) "勾选" else "未勾选")

            span.setAttribute("ignore_battery", BackupUtils.isBatteryOptimizationIgnored())

            span.setStatus(SpanStatus.SpanStatusCode.ok, "")
            span.end()
            // Counted toward the 100-span rotation in ensureRootSpan.
            reportCount++
        }
    }

    @Synchronized
    fun reportBackupTaskEnd(
        backupId: String,
        backupType: String,
        taskId: String,
        resultCode: String,
        taskInfo: CloudBackupTask2.Stats2?,
        backupInfo: BackupStateInfo?,
        failCode: String,
        failMsg: String,
        userCancel: Boolean
    ) {
        // An empty backupId skips both the span and the album scan.
        if (TextUtils.isEmpty(backupId)) {
            return
        }

        tracer?.also { tracer ->
            // 尝试开始一次新的trace
            ensureRootSpan()
            val span = SpanBuilder("backup_task_end", tracer)
                .setTraceId(traceId)
                .setParent(rootSpan)
                .startSpan().also {
                    addCommonTags(it)
                }
            span.setAttribute("dim_0", backupId)
            span.setAttribute("dim_1", backupType)
            span.setAttribute("dim_2", taskId)
            span.setAttribute("dim_3", resultCode)
            span.setAttribute("dim_4", failCode)
            span.setAttribute("dim_5", userCancel)

            // Task stats are optional; when taskInfo is null the span carries none of these four
            // attributes.
            taskInfo?.also {
                span.setAttribute("indavg_0", it.mTotalCount)
                span.setAttribute("indavg_1", it.mFinishCount)
                span.setAttribute("indavg_2", it.mDuplicateCount)
                span.setAttribute("task_finish_size", it.mFinishSize)
            }

            // Stats for the whole backup, also optional; indavg_3 to indavg_8 are set only when
            // backupInfo is present.
            backupInfo?.also {
                span.setAttribute("indavg_3", it.totalCount)
                span.setAttribute("indavg_4", it.failCount)
                span.setAttribute("indavg_5", it.duplicateCount)
                span.setAttribute("indavg_6", it.remainCount)
                span.setAttribute("indavg_7", it.cloudDeletedCount)
                span.setAttribute("indavg_8", it.skipCount)
            }

            // Only result codes "1" and "5" mark the span as an error, and its message joins
            // failCode and failMsg with an underscore.
            if (resultCode == "1" || resultCode == "5") {
                span.setStatus(SpanStatus.SpanStatusCode.error, "${failCode}_$failMsg")
            } else {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "success")
            }
            span.end()
            reportCount++
        }

        // Runs whether or not tracing is enabled, because the album stat event does not depend on
        // the tracer. It runs on a worker thread because scanAlbum reads the whole camera folder
        // and the file database.
        if (backupType == "IMAGE" || backupType == "VIDEO") {
            ThreadManager.execute {
                reportAlbumFileStats(backupId, backupType, resultCode)
            }
        }
    }

    @Synchronized
    fun reportBackupJudgeFinish(
        backupId: String,
        backupType: String,
        costTime: Long,
        notJudgeCount: Long,
        mediaNeetUpdateCount: Long,
        totalFileCount: Long,
        totalCloudSearchCount: Long,
        successCloudSearchCount: Long,
        fileSizeUnmatchCount: Long,
        judgeResult: Boolean
    ) {
        // The span is back-dated: it starts costTime ms before now and ends now, so its duration
        // equals the judge cost.
        val currentTime = System.currentTimeMillis()
        tracer?.also { tracer ->
            ensureRootSpan()
            val span = SpanBuilder("backup_judge_finish", tracer)
                .setTraceId(traceId)
                .setParent(rootSpan)
                .setStartTime(currentTime - costTime)
                .startSpan().also {
                    addCommonTags(it)
                }
            span.setAttribute("dim_0", backupId)
            span.setAttribute("dim_1", backupType)
            span.setAttribute("indavg_0", totalFileCount)
            span.setAttribute("indavg_1", totalCloudSearchCount)
            span.setAttribute("indavg_2", successCloudSearchCount)
            span.setAttribute("indavg_3", notJudgeCount)
            span.setAttribute("indavg_4", mediaNeetUpdateCount)
            span.setAttribute("remove_count", fileSizeUnmatchCount)
            // A false judgeResult marks the span as an error, with an empty message.
            span.setStatus(if (judgeResult) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, "")
            span.endAt(currentTime)
            reportCount++
        }
    }

    @Synchronized
    fun reportBackupTaskState(
        backupId: String,
        backupType: String,
        taskId: String,
        state: Task.State,
        pauseCode: Task.PauseCode,
        taskInfo: CloudBackupTask2.Stats2
    ) {
        // An empty backupId produces no span.
        if (TextUtils.isEmpty(backupId)) {
            return
        }

        tracer?.also { tracer ->
            // 尝试开始一次新的trace
            ensureRootSpan()
            val span = SpanBuilder("backup_task_state", tracer)
                .setTraceId(traceId)
                .setParent(rootSpan)
                .startSpan().also {
                    addCommonTags(it)
                }
            span.setAttribute("dim_0", backupId)
            span.setAttribute("dim_1", backupType)
            span.setAttribute("dim_2", taskId)
            // State and pause reason are sent as their code() values, not as enum names.
            span.setAttribute("dim_3", state.code())
            span.setAttribute("dim_4", pauseCode.code())

            span.setAttribute("indavg_0", taskInfo.mFinishCount)
            span.setAttribute("indavg_1", taskInfo.mDuplicateCount)
            span.setAttribute("indavg_2", taskInfo.mTotalCount)
            span.setAttribute("indavg_3", taskInfo.mFailCount)
            span.setAttribute("indavg_4", taskInfo.mPendingCount)
            span.setAttribute("indavg_5", taskInfo.mTotalSize)
            span.setAttribute("indavg_6", taskInfo.mPendingSize)

            span.setStatus(SpanStatus.SpanStatusCode.ok, "")
            span.end()
            reportCount++
        }
    }

    /**
     * This method has no lock of its own; reportBackupSetting, which it calls, is synchronized. It
     * reports only when the stored backup has a backupId and at least one type enabled.
     */
    fun reportInitSetting(setting: BackupSettings2) {
        tracer?.also {
            val backupSettings = BackupRecordRepository.getInstance().backupInfo
            if (backupSettings != null && !TextUtils.isEmpty(backupSettings.backupId) && backupSettings.hasAnyEnabled()) {
                reportBackupSetting(setting, "initReport")
            }
        }
    }

    /**
     * Runs off the caller's lock. The slow folder scan happens without holding it, and only the
     * span-building part at the end synchronizes, so other reports are not blocked during the
     * scan. It does nothing unless the stored config is valid and belongs to the same backupId.
     */
    private fun reportAlbumFileStats(backupId: String, backupType: String, result: String) {
        val backupSettings = BackupRecordRepository.getInstance().backupInfo
        if (BackupUtils.isValidConfig(backupSettings) && backupSettings.backupId == backupId) {
            // 备份目录未包含相机目录时不扫描
            val settings = backupSettings.getSetting(backupType)
            // If the type has no setting, the camera check is skipped and the scan still runs; it
            // returns early only when a setting exists without the camera dir.
            if (settings != null) {
                val cameraDir = StorageUtil.getExternalRootPath() + "DCIM/Camera"
                if (!settings.backupDirs.contains(cameraDir)) {
                    return
                }
            }
            val rangeEnable = backupSettings.isRangeScheduled(backupType)

            // scanAlbum fills every count on stats. If the folder cannot be listed or has more
            // than 200000 entries, the counts all stay 0.
            val stats = FileStats(backupId, backupType)
            stats.scanAlbum()
            // This stat event is sent even when tracing is disabled.
            CloudDriveStats.reportStat("backup_album_file_stats", null, hashMapOf<String, String>().also {
                it["ev_ac"] = "clouddrive_backup_perf"
                it["backup_id"] = stats.backupId
                it["backup_type"] = stats.backupType
                it["result_code"] = result
                it["range_enable"] = if (rangeEnable) "1" else "0"

                it["total_count"] = "${stats.totalCount}"
                it["hide_count"] = "${stats.hideCount}"
                it["support_count"] = "${stats.supportCount}"
                it["not_support_count"] = "${stats.getNotSupportCount()}"
                it["time_cost"] = "${stats.costTime}"

                it["dir_total_count"] = "${stats.albumStat.getLocalTotal()}"
                it["dir_backup_count"] = "${stats.albumStat.getAlreadyBackupCount()}"
                it["dir_fail_count"] = "${stats.albumStat.getFailedCount()}"
                it["dir_dup_count"] = "${stats.albumStat.getDuplicatedCount()}"
                it["dir_unbackup_count"] = "${stats.albumStat.getUnBackupCount()}"
                it["dir_deleted_count"] = "${stats.albumStat.getDeletedCount()}"
                it["dir_not_scan_count"] = "${stats.albumStat.getNotScanCount()}"

                it["dir_unbackup_count_1"] = "${stats.albumStat.getNotJudgeCount()}"
                it["dir_unbackup_count_2"] = "${stats.albumStat.getNotBackupCount()}"
                it["dir_unbackup_count_3"] = "${stats.albumStat.getInvalidCount()}"
                it["dir_zero_size_count"] = "${stats.albumStat.getZeroSizeCount()}"
            })
            ULog.i(
                "CDBackupTracer",
                "AlbumFileStats: [$backupId,$backupType] resultCode: $result, rangeEnable: $rangeEnable, $stats"
            )

            val currentTime = System.currentTimeMillis()
            // costTime is an uptime duration. Subtracting it from wall-clock now back-dates the
            // span start, so the span lasts about as long as the scan did.
            val interval = currentTime - stats.costTime
            // Takes the same lock the @Synchronized methods use, because ensureRootSpan and
            // reportCount are shared.
            tracer?.also { tracer -> synchronized(this@BackupTracer) {
                ensureRootSpan()
                val span = SpanBuilder("album_backup_stats", tracer)
                    .setTraceId(traceId)
                    .setParent(rootSpan)
                    .setStartTime(interval)
                    .startSpan().also {
                        addCommonTags(it)
                    }

                span.setAttribute("dim_0", backupId)
                span.setAttribute("dim_1", backupType)
                span.setAttribute("dim_2", result)
                span.setAttribute("dim_3", rangeEnable)

                span.setAttribute("indavg_0", stats.totalCount)
                span.setAttribute("indavg_1", stats.supportCount)
                span.setAttribute("indavg_2", stats.getNotSupportCount())

                span.setAttribute("hide_cnt", stats.hideCount)
                // The value comes out like "txt:2, pdf:1": one extension:count pair per
                // unsupported extension, joined with ", ".
                span.setAttribute("not_support_info", stats.getNotSupportFiles().entries.joinToString { entry -> "${entry.key}:${entry.value}" })

                span.setAttribute("indavg_3", stats.albumStat.getLocalTotal())
                span.setAttribute("indavg_4", stats.albumStat.getAlreadyBackupCount())
                span.setAttribute("indavg_5", stats.albumStat.getFailedCount())
                span.setAttribute("indavg_6", stats.albumStat.getDuplicatedCount())
                span.setAttribute("indavg_7", stats.albumStat.getUnBackupCount())
                span.setAttribute("indavg_8", stats.albumStat.getDeletedCount())
                span.setAttribute("indavg_9", stats.albumStat.getNotScanCount())

                // The file-list attributes hold at most 10 paths each, to keep the span small.
                span.setAttribute("not_scan_info", stats.albumStat.getNotScanFiles(10))

                span.setAttribute("not_judge_count", stats.albumStat.getNotJudgeCount())
                span.setAttribute("not_judge_info", stats.albumStat.getNotJudgeFiles(10))

                span.setAttribute("not_backup_count", stats.albumStat.getNotBackupCount())
                span.setAttribute("not_backup_info", stats.albumStat.getNotBackupFiles(10))

                span.setAttribute("invalid_file_count", stats.albumStat.getInvalidCount())
                span.setAttribute("invalid_file_info", stats.albumStat.getInvalidFiles(10))

                span.setAttribute("zero_size_file_count", stats.albumStat.getZeroSizeCount())
                span.setAttribute("zero_size_file_info", stats.albumStat.getZeroSizeFiles(10))

                span.setAttribute(
                    "unbackup_other_info",
                    stats.albumStat.getUnBackupOtherFiles(10)
                )

                span.setStatus(SpanStatus.SpanStatusCode.ok, "")
                span.endAt(currentTime)
                reportCount++
            } }
        }
    }

    @Synchronized
    fun reportCloudDeleteJudgeFinish(
        backupId: String,
        judgeResult: Boolean,
        costTime: Long,
        totalCloudSearchCount: Long,
        muitiAddCount: Long,
        deleteCloudFileCount: Long,
        judgeFailCode: Int,
        failMsg: String
    ) {
        if (TextUtils.isEmpty(backupId)) {
            return
        }

        val currentTime = System.currentTimeMillis()
        // Back-dated by costTime, in the same way as reportBackupJudgeFinish.
        val spanStartTime = currentTime - costTime
        tracer?.also { tracer ->
            ensureRootSpan()
            val span = SpanBuilder("cloud_deleted_judge_finish", tracer)
                .setTraceId(traceId)
                .setParent(rootSpan)
                .setStartTime(spanStartTime)
                .startSpan().also {
                    addCommonTags(it)
                }
            // Fixed to "all", so dim_1 carries the backup id here, unlike the other spans.
            span.setAttribute("dim_0", "all")
            span.setAttribute("dim_1", backupId)
            span.setAttribute("dim_2", judgeFailCode)
            span.setAttribute("dim_3", failMsg)
            span.setAttribute("indavg_0", totalCloudSearchCount)
            span.setAttribute("indavg_1", muitiAddCount)
            span.setAttribute("indavg_2", deleteCloudFileCount)
            // failMsg is used both as the status message and as dim_3.
            span.setStatus(
                if (judgeResult) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                failMsg
            )
            span.endAt(currentTime)
            reportCount++
        }
        // This flat stat event is sent even when tracer is null or the span path is skipped.
        val judgeResultString = if (judgeResult) "1" else "0"
        val params = HashMap<String, String>()
        params["ev_ac"] = "clouddrive_backup_perf"
        params["backup_id"] = backupId
        params["success"] = judgeResultString
        params["time_cost"] = "$costTime"
        params["total_count"] = "$totalCloudSearchCount"
        params["cloud_delete_count"] = "$muitiAddCount"
        params["local_delete_count"] = "$deleteCloudFileCount"
        params["fail_code"] = "$judgeFailCode"
        params["fail_msg"] = failMsg
        CloudDriveStats.reportStat("backup_task_cloud_delete", null, params)
    }

    @Synchronized
    fun reportFileScan(result: FileScanResult) {
        // Reports only when the stored backup has an id and at least one type enabled.
        val backupSettings = BackupRecordRepository.getInstance().backupInfo
        if (backupSettings == null || TextUtils.isEmpty(backupSettings.backupId) || !backupSettings.hasAnyEnabled()) {
            return
        }
        val currentTime = System.currentTimeMillis()
        val spanStartTime = currentTime - result.costTime
        tracer?.also {
            ensureRootSpan()
            val span = SpanBuilder("file_scan", it)
                .setTraceId(traceId)
                .setParent(rootSpan)
                .setStartTime(spanStartTime)
                .startSpan().also {
                    addCommonTags(it)
                }
            // dim_0 to dim_2 record the storage mode and the permission state at report time;
            // dim_2 is true if either storage scene has permission.
            span.setAttribute("dim_0", SafUtils.isScopedStorage())
            span.setAttribute("dim_1", PermissionsUtil.isManageAllFileGranted())
            span.setAttribute(
                "dim_2",
                PermissionsUtil.hasStoragePermissionForScene(StorageScene.FILE_MANAGER)
                        || PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE)
            )
            span.setAttribute("dim_3", CloudDriveStats.getMemberTypeCode())
            // dim_4 is the number of available mount points, and avail_path lists them
            // comma-separated.
            val mountpoints = SystemStorageInfo.getInstance().availablePaths
            span.setAttribute("dim_4", mountpoints.size)
            span.setAttribute("avail_path", mountpoints.joinToString(","))
            val rootPath = StorageUtil.getExternalRootPath()
            span.setAttribute("dim_5", rootPath)
            span.setAttribute("indavg_0", result.totalCount)
            // Image and video counts go to fixed indavg slots. Every other type gets an attribute
            // named after the type plus a suffix, and sources below work the same way.
            result.typeCounts.forEach { pair ->
                when (pair.key as FileEnum.FileType) {
                    FileEnum.FileType.image -> span.setAttribute("indavg_1", pair.value)
                    FileEnum.FileType.video -> span.setAttribute("indavg_2", pair.value)
                    else -> span.setAttribute("${pair.key}文件", pair.value)
                }
            }
            result.sourceCounts.forEach { pair ->
                when (pair.key as FileEnum.SourceType) {
                    FileEnum.SourceType.weixin -> span.setAttribute("indavg_3", pair.value)
                    FileEnum.SourceType.qq -> span.setAttribute("indavg_4", pair.value)
                    else -> span.setAttribute("${pair.key}来源", pair.value)
                }
            }

            val cameraDir = rootPath + "DCIM/Camera"
            // Directories are sorted ascending by their total file count across types, and
            // takeLast(10) keeps the ten largest. Only those ten get per-directory attributes.
            var cameraDirExist = false
            // 按文件总数取前10个目录上报
            result.dirTypeCounts.toList()
                .sortedBy { dirEntry -> dirEntry.second.values.sum() }
                .takeLast(10)
                .toMap().entries.forEach {
                    val fullPath = it.key
                    if (cameraDir == fullPath) {
                        cameraDirExist = true
                        span.setAttribute("indavg_5", it.value.values.sum())
                        val (imageCount, videoCount) = it.value.let { itemMap ->
                            itemMap[FileEnum.FileType.image] to itemMap[FileEnum.FileType.video]
                        }
                        span.setAttribute("indavg_6", imageCount ?: 0L)
                        span.setAttribute("indavg_7", videoCount ?: 0L)
                    } else {
                        // Paths deeper than four segments keep only the last four. For example,
                        // "a/b/c/d/e" splits into 5 parts and becomes the key "根目录/.../b/c/d/e".
                        // Shorter paths are kept whole after the root prefix.
                        val realPath = fullPath.replace(rootPath, "")
                        val paths = realPath.split("/")
                        val key = if (paths.size > 4) {
                            "根目录/.../" + paths.takeLast(4).joinToString("/")
                        } else {
                            "根目录/$realPath"
                        }
                        // The value lists type:count pairs for that directory, joined with ", ".
                        span.setAttribute(key, it.value.toList().joinToString { pair -> "${pair.first}:${pair.second}" })
                    }
                }
            // 如果top10没有camera目录，则上面的统计信息就会漏掉，使用完整的扫描结果兜底一次
            if (!cameraDirExist) {
                // When the camera folder falls outside the top ten, its counts come from the full
                // map, so indavg_5 to indavg_7 are still set whenever the folder appears in the
                // scan.
                result.dirTypeCounts[cameraDir]?.also {
                    span.setAttribute("indavg_5", it.values.sum())
                    span.setAttribute("indavg_6", it[FileEnum.FileType.image] ?: 0L)
                    span.setAttribute("indavg_7", it[FileEnum.FileType.video] ?: 0L)
                }
            }

            span.setStatus(SpanStatus.SpanStatusCode.ok, "")
            span.endAt(currentTime)
            reportCount++
        }
    }

    /**
     * Holds the per-file classification from scanAlbum. The Long fields are running counters that
     * scanAlbum updates through the setters. notBackupFileMap maps a file path to one of the codes
     * listed below, and the count and list getters read that map.
     */
    class AlbumStat(
        private var localTotal: Long = 0,
        private var alreadyBackupCount: Long = 0,
        private var duplicatedCount: Long = 0,
        private var failedCount: Long = 0,
        private var deletedCount: Long = 0,
        private var unBackupCount: Long = 0,
        private val notBackupFileMap: MutableMap<String, Int> = mutableMapOf()
    ) {
        // -10 本地文件没有备份记录
        // -5 文件为0kb
        // -4 本地未备份且是非法文件
        // -3 本地未备份且不是非法文件
        // -1 本地未备份但没走过正常判重流程
        // 0  本地未备份但是备份记录有
        fun setLocalTotal(value: Long) {
            localTotal = value
        }

        fun getLocalTotal(): Long {
            return localTotal
        }

        fun setFailedCount(value: Long) {
            failedCount = value
        }

        fun getFailedCount(): Long {
            return failedCount
        }

        fun setAlreadyBackupCount(value: Long) {
            alreadyBackupCount = value
        }

        fun getAlreadyBackupCount(): Long {
            return alreadyBackupCount
        }

        fun setDuplicatedCount(value: Long) {
            duplicatedCount = value
        }

        fun getDuplicatedCount(): Long {
            return duplicatedCount
        }

        fun setUnBackupCount(value: Long) {
            unBackupCount = value
        }

        fun getUnBackupCount(): Long {
            return unBackupCount
        }

        fun setDeletedCount(value: Long) {
            deletedCount = value
        }

        fun getDeletedCount(): Long {
            return deletedCount
        }

        /**
         * Returns the live map, not a copy; scanAlbum writes codes into it directly.
         */
        fun getNotBackupFileMap(): MutableMap<String, Int> {
            return notBackupFileMap
        }

        /**
         * Each file list is capped at 100 paths, except notScanFiles, which gets -1 and so lists
         * every path.
         */
        override fun toString(): String {
            return "(localTotal=$localTotal, alreadyBackupCnt=$alreadyBackupCount" +
                    ", duplicatedCnt=$duplicatedCount, failedCnt=$failedCount" +
                    ", deletedCnt=$deletedCount, unBackupCnt=$unBackupCount" +
                    ", notScanCnt=${getNotScanCount()}" +
                    ", notJudgeCount=${getNotJudgeCount()}" +
                    ", notBackupCount=${getNotBackupCount()}" +
                    ", invalidCount=${getInvalidCount()}" +
                    ", zeroSizeCount=${getZeroSizeCount()}" +
                    ", notBackupFiles=${getNotBackupFiles(100)}" +
                    ", notJudgeFiles=${getNotJudgeFiles(100)}" +
                    ", invalidFiles=${getInvalidFiles(100)}" +
                    ", zeroSizeFiles=${getZeroSizeFiles(100)}" +
                    ", unBackupOtherFiles=${getUnBackupOtherFiles(100)}" +
                    ", notScanFiles=${(getNotScanFiles(-1))})"
        }

        /**
         * 获取本地未备份且DB记录正常的文件个数
         */
        fun getNotBackupCount(): Int {
            // Filters the whole map on each call, so the cost grows with the number of
            // unclassified files.
            return notBackupFileMap.filter { it.value == 0 }.keys.size
        }

        /**
         * A positive errorTail caps the list at that many paths; zero or a negative value lists
         * them all. The map comes from mutableMapOf, so it keeps insertion order and the cap keeps
         * the first paths that were inserted.
         */
        fun getNotBackupFiles(errorTail: Int): String {
            return if (errorTail > 0) {
                notBackupFileMap.filter { it.value == 0 }.keys.take(errorTail)
                    .joinToString(separator = ",")
            } else {
                notBackupFileMap.filter { it.value == 0 }.keys
                    .joinToString(separator = ",")
            }
        }

        /**
         * 获取本地未备份且没走过正常判重流程的文件个数
         */
        fun getNotJudgeCount(): Int {
            return notBackupFileMap.filter { it.value == -1 }.keys.size
        }

        fun getNotJudgeFiles(errorTail: Int): String {
            return if (errorTail > 0) {
                notBackupFileMap.filter { it.value == -1 }.keys.take(errorTail)
                    .joinToString(separator = ",")
            } else {
                notBackupFileMap.filter { it.value == -1 }.keys
                    .joinToString(separator = ",")
            }
        }

        /**
         * 获取本地未备份且是非法文件的个数
         */
        fun getInvalidCount(): Int {
            return notBackupFileMap.filter { it.value == -4 }.keys.size
        }

        fun getInvalidFiles(errorTail: Int): String {
            return if (errorTail > 0) {
                notBackupFileMap.filter { it.value == -4 }.keys.take(errorTail)
                    .joinToString(separator = ",")
            } else {
                notBackupFileMap.filter { it.value == -4 }.keys
                    .joinToString(separator = ",")
            }
        }

        fun getZeroSizeCount(): Int {
            return notBackupFileMap.filter { it.value == -5 }.keys.size
        }

        fun getZeroSizeFiles(errorTail: Int): String {
            return if (errorTail > 0) {
                notBackupFileMap.filter { it.value == -5 }.keys.take(errorTail)
                    .joinToString(separator = ",")
            } else {
                notBackupFileMap.filter { it.value == -5 }.keys
                    .joinToString(separator = ",")
            }
        }

        /**
         * Lists paths with code -3, which scanAlbum assigns after the database query below.
         */
        fun getUnBackupOtherFiles(errorTail: Int): String {
            return if (errorTail > 0) {
                notBackupFileMap.filter { it.value == -3 }.keys.take(errorTail)
                    .joinToString(separator = ",")
            } else {
                notBackupFileMap.filter { it.value == -3 }.keys
                    .joinToString(separator = ",")
            }
        }

        /**
         * Code -10 survives only for files that had no backup record and were not found by the
         * follow-up database query.
         */
        fun getNotScanCount(): Int {
            return notBackupFileMap.filter { it.value == -10 }.keys.size
        }

        fun getNotScanFiles(errorTail: Int): String {
            return if (errorTail > 0) {
                notBackupFileMap.filter { it.value == -10 }.keys.take(errorTail)
                    .joinToString(separator = ",")
            } else {
                notBackupFileMap.filter { it.value == -10 }.keys
                    .joinToString(separator = ",")
            }
        }

    }

    /**
     * Holds the result of one camera-folder scan for one backup id and type. scanAlbum fills the
     * counters, notSupportFiles (extension to count) and albumStat, then sets costTime.
     */
    class FileStats(
        val backupId: String,
        val backupType: String,
        var totalCount: Long = 0,
        var hideCount: Long = 0,
        var supportCount: Long = 0,
        private val notSupportFiles: MutableMap<String, Int> = mutableMapOf(),
        val albumStat: AlbumStat = AlbumStat(),
        var costTime: Long = 0
    ) {
        fun getNotSupportCount(): Int {
            return notSupportFiles.values.size
        }

        fun getNotSupportFiles(): Map<String, Int> {
            return notSupportFiles
        }

        override fun toString(): String {
            return "FileStats(total=$totalCount, hideCnt=$hideCount, supportCnt=$supportCount" +
                    ", notSupportCnt=${getNotSupportCount()}, notSupportFiles=$notSupportFiles" +
                    ", cost=$costTime, stat=$albumStat)"
        }

        /**
         * 该方法为耗时操作，需放在异步线程中执行
         */
        fun scanAlbum() {
            // Uptime, not wall-clock time, so a clock change during the scan cannot distort
            // costTime.
            val startTime = SystemClock.uptimeMillis()

            val rootPath = StorageUtil.getExternalRootPath()
            val cameraPath = rootPath + "DCIM/Camera"
            // list() returns null when the folder is missing or unreadable; the whole scan is then
            // skipped and costTime stays 0.
            val cameraList = File(cameraPath).list()
            cameraList?.also {
                val allFiles = it.toSet()
                // A folder with more than 200000 entries is not scanned, and all counters remain
                // 0.
                if (allFiles.size > 200000) {
                    return
                }
                val backupRepository = BackupRecordRepository.getInstance()
                // allRecords is treated as a mutable map from path to record; each match is
                // removed from it below.
                val allRecords =
                    backupRepository.getRecordFilePathsBySubDir(backupId, backupType, cameraPath, null)
                val albumNameMap = mutableMapOf<String, Int>()

                val imageExtensions = mutableSetOf<String>().also {
                    it.addAll(FileTypeUtil2.imageExtensions)
                }
                val videoExtensions = mutableSetOf<String>().also {
                    it.addAll(FileTypeUtil2.videoExtensions)
                    // m3u8 files are not treated as video, so unless the image set holds that
                    // extension they are counted as not supported.
                    it.remove("m3u8")
                }
                allFiles.toMutableSet().iterator().also {
                    while (it.hasNext()) {
                        val fileName = it.next()
                        val filePath = cameraPath + File.separator + fileName

                        // Each name is taken off the working copy as it is visited; the original
                        // set is not touched.
                        it.remove()

                        val currentFile = File(filePath)
                        // Directories and anything that is not a regular file are skipped entirely
                        // and counted nowhere.
                        if (!currentFile.isDirectory
                            && currentFile.exists()
                            && currentFile.isFile
                        ) {
                            // 只统计文件
                            if (currentFile.isHidden) {
                                // 隐藏文件
                                hideCount++
                            } else {
                                // Hidden files go only to hideCount, so totalCount counts visible
                                // files alone.
                                totalCount++
                                val extension = FileUtil2.getExtension(fileName)
                                // supportCount includes both images and videos. Only files
                                // matching the scanned backupType go on to be classified, and the
                                // other media type is skipped right after it is counted.
                                if (imageExtensions.contains(extension)
                                    || videoExtensions.contains(extension)
                                ) {
                                    // 只统计图片文件和视频文件
                                    supportCount++
                                    if (!(if (backupType == "IMAGE") imageExtensions else videoExtensions)
                                            .contains(extension)
                                    ) continue
                                    // 对支持的扩展名的记录进行归类
                                    if (currentFile.length() == 0L) {
                                        // Empty files get -5 before the record lookup, so they are
                                        // not added to localTotal or unBackupCount.
                                        albumStat.getNotBackupFileMap()[filePath] = -5
                                        continue
                                    }
                                    // Removing the entry means the same record cannot match twice.
                                    val record = allRecords.remove(filePath)
                                    if (record != null) {
                                        albumStat.setLocalTotal(albumStat.getLocalTotal() + 1)

                                        // Record type 1 counts as already backed up, type 2 as
                                        // failed and type 3 as duplicated. Any other type counts
                                        // as not backed up and stores its own value in the map.
                                        when (record.getFileType()) {
                                            1 -> {
                                                // A type-1 record whose finish action is 1 also
                                                // counts as deleted, on top of being counted as
                                                // already backed up.
                                                if (record.getFinishAction() == 1) {
                                                    albumStat.setDeletedCount(albumStat.getDeletedCount() + 1)
                                                }
                                                albumStat.setAlreadyBackupCount(albumStat.getAlreadyBackupCount() + 1)
                                            }

                                            2 -> {
                                                albumStat.setFailedCount(albumStat.getFailedCount() + 1)
                                            }

                                            3 -> {
                                                albumStat.setDuplicatedCount(albumStat.getDuplicatedCount() + 1)
                                            }

                                            else -> {
                                                albumStat.setUnBackupCount(albumStat.getUnBackupCount() + 1)
                                                albumStat.getNotBackupFileMap()[filePath] =
                                                    record.fileType
                                            }
                                        }
                                    } else {
                                        // A file with no backup record is provisionally marked -10
                                        // and collected for the file-database query below. It
                                        // still counts toward localTotal and unBackupCount.
                                        albumNameMap[filePath] = -10
                                        albumStat.getNotBackupFileMap()[filePath] = -10
                                        albumStat.setUnBackupCount(albumStat.getUnBackupCount() + 1)
                                        albumStat.setLocalTotal(albumStat.getLocalTotal() + 1)
                                    }
                                } else {
                                    notSupportFiles[extension] =
                                        (notSupportFiles[extension] ?: 0) + 1
                                }
                            }
                        }
                    }
                }

                // Files that the file database knows about are reclassified as -4 when
                // isFileInvalid holds, and as -3 otherwise. Files it does not return keep -10.
                if (albumNameMap.isNotEmpty()) {
                    val muitiResult =
                        FileQueries.queryByPaths(albumNameMap.keys.toList())
                    muitiResult.forEach { unBackupRecord ->
                        val resultCode =
                            if (CloudDriveUtils.isFileInvalid(File(unBackupRecord.getFilePath()))) {
                                -4
                            } else {
                                -3
                            }
                        albumStat.getNotBackupFileMap()[unBackupRecord.getFilePath()] =
                            resultCode
                    }
                }
                // Set only after a complete scan; the early returns leave it at 0.
                costTime = SystemClock.uptimeMillis() - startTime
            }
        }
    }
}
