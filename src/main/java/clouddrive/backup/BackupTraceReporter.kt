/*
 * Reports the lifecycle of backup tasks for one backup id and type as stat events and, when a
 * config switch is on, as tracing spans. The constructor reads the switch and builds a Tracer with
 * fixed options. Each report method fills a string map, merges in the backup settings from
 * buildConfigParams and sends it through CloudDriveStats. Begin and end spans share a trace whose
 * id is the task id, so the end span can name the root span created at begin as its parent without
 * holding any state between the calls. When the stored backup config is valid, setListener must
 * have supplied a controller before any report, because buildConfigParams dereferences it.
 */
package clouddrive.backup

import app.backup2.BackupTaskTimer
import app.clouddrive.backup.BackupActivityManager
import app.clouddrive.backup4.BackupRecordRepository
import app.clouddrive.backup4.BackupStateInfo
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode
import com.alrivik.feature.clouddrive.backup.model.Task.State
import com.alrivik.webcore.WpkReporterHelper

/**
 * 备份全链路可观测性上报器。
 * <p>
 * 封装备份链路的链路追踪上报能力，包括：
 * <ul>
 *   <li>备份任务全生命周期 Span（开始/结束）</li>
 *   <li>备份状态变化上报</li>
 *   <li>统一可观测性（埋点 + Trace 同步）</li>
 * </ul>
 *
 */
class BackupTraceReporter(private val backupId: String, private val backupType: String) {

    /**
     * Read once per instance (default "1"); when false only the stat events and the BackupTracer
     * call go out, no spans.
     */
    private var traceEnabled = true
    /**
     * Appointment-time controller read by buildConfigParams whenever the stored config is valid.
     */
    private var listener: AppointTimeController? = null

    /** 链路追踪实例 */
    private val tracer: Tracer

    init {
        WpkReporterHelper.initReporter()

        traceEnabled = "1" == CMSService.getInstance().getParamConfig("cloud_drive_backup_trace_switch", "1")

        // 初始化业务配置
        val tracerConfig = TraceOptions()
        // Fixed business id, sample rate 1.0 and a 120000 ms timeout for every trace this reporter
        // makes.
        tracerConfig.bid = "quark_flutter_cloud_disk"
        tracerConfig.sampleRate = 1.0
        tracerConfig.timeoutMillis = 120000

        val exportConfig = tracerConfig.exportConfig
        // Export settings: batch size 50 and an export delay of 300000 ms, which is five minutes.
        exportConfig.batchSize = 50
        exportConfig.exportDelayMillis = 300000

        // 初始化Tracer
        val tracerBuilder = TraceProvider.getInstance().newTracerBuilder("clouddrive_backup")
        tracerBuilder.setTraceCode("backup_task")
        tracerBuilder.setConfig(tracerConfig)
        // One Tracer per reporter instance, reused by every span below.
        tracer = tracerBuilder.build()
    }

    /**
     * 向 Span 添加公共标签。
     *
     * @param span             要添加标签的 Span
     * @param additionalParams 额外的自定义参数
     */
    private fun addCommonTags(span: Span?, additionalParams: Map<String, String>) {
        // A null span is skipped.
        if (span == null) {
            return
        }

        // 添加公共标签
        span.setAttribute("_scene", "clouddrive_backup")
        // Extra params are set after these fixed tags, so a repeated key in them would replace the
        // fixed value.
        span.setAttribute("_module", "native")
        span.setResource("_type_flag", "flutrace")
        span.setAttribute("dim_0", backupType)
        span.setAttribute("backup_id", backupId)

        // 添加额外参数
        for ((key, value) in additionalParams) {
            span.setAttribute(key, value)
        }
    }

    /**
     * 构建备份配置参数。
     *
     * @return 配置参数映射
     */
    private fun buildConfigParams(): Map<String, String> {
        val params = HashMap<String, String>()
        val type = backupType
        val config = BackupRecordRepository.getInstance().getBackupInfo()

        // 检查配置是否有效
        val isValidConfig = BackupUtils.isValidConfig(config)

        // 默认值
        var backgroundEnabled = true
        // Defaults used when the config is not valid: background allowed, Wi-Fi only, no range
        // schedule, appointment type 0 and an empty time range.
        var wifiOnly = true
        var scheduled = false
        var appointType = 0
        var timeRange = ""

        // 有效配置时获取实际值
        if (isValidConfig) {
            // 开启后台隐藏时视为后台可用
            backgroundEnabled = if (BackupUtils.isBackgroundHiddenEnabled()) true else !config.isBackgroundRestricted(type)

            wifiOnly = config.isWifiOnly(type)
            scheduled = config.isRangeScheduled(type)

            // 获取约定时间类型
            val appointTimeController = listener
            // Appointment type is 0 when off, 1 when on and currently inside its window, 2 when on
            // but outside; e.g. enabled with isInWindow false gives 2.
            if (appointTimeController!!.isEnabled()) {
                appointType = 1
                if (!appointTimeController.isInWindow()) {
                    appointType = 2
                }

                // Filled for both types 1 and 2 as start and end joined by ';'.
                timeRange = config.getAppointStartTime(type) + ";" + config.getAppointEndTime(type)
            }
        }

        params["background_enable"] = if (backgroundEnabled) "1" else "0"
        // Read even when the config is not valid.
        params["ignore_battery"] = if (BackupUtils.isBatteryOptimizationIgnored()) "1" else "0"
        params["wifi_only"] = if (wifiOnly) "1" else "0"
        params["appoint_type"] = appointType.toString()
        params["appoint_time"] = timeRange
        params["range_type"] = if (scheduled) "1" else "0"
        return params
    }

    /**
     * 设置监听器。
     *
     * @param listener 约定时间控制器
     */
    fun setListener(listener: AppointTimeController?) {
        this.listener = listener
    }

    /**
     * 上报备份任务开始。
     *
     * @param taskId 备份任务标识
     */
    fun reportTaskBegin(taskId: String) {
        // 构建配置参数
        val params = HashMap<String, String>()
        params["ev_ac"] = "clouddrive_backup_perf"
        params["backup_id"] = backupId
        params["backup_type"] = backupType
        params["task_id"] = taskId
        // Computed once and reused for the stat event and both spans.
        val configParams = buildConfigParams()
        params.putAll(configParams)

        // 上报统计数据
        CloudDriveStats.reportStat("backup_task_begin", null, params)

        // 链路追踪开关关闭时不上报 Span
        if (!traceEnabled) {
            // The stat event above has already been sent at this point.
            return
        }

        val traceBuilder = SpanBuilder("backup_task_root", tracer)
        // The task id serves as both trace id and span id of the root, so reportTaskEnd can
        // rebuild this parent context from the task id alone.
        traceBuilder.setTraceId(taskId)
        traceBuilder.setSpanId(taskId)

        val rootSpan = traceBuilder.startSpan()
        addCommonTags(rootSpan, configParams)
        // The root span ends at once; the begin span below is attached to it only through a
        // context rebuilt from the same ids.
        rootSpan.end()

        val beginSpanBuilder = SpanBuilder("backup_task_begin", tracer)
        beginSpanBuilder.setTraceId(taskId)
        // Trace code and span code match the tracer's trace code and the root span name, so the
        // context points at the root.
        val rootSpanContext = SpanContext(taskId, taskId, TraceFlag.none)
        rootSpanContext.traceCode = "backup_task"
        rootSpanContext.spanCode = "backup_task_root"
        beginSpanBuilder.setParentContext(rootSpanContext)

        val span = beginSpanBuilder.startSpan()
        addCommonTags(span, configParams)
        span.end()
    }

    /**
     * 上报备份任务结束。
     */
    fun reportTaskEnd(
        taskId: String,
        timer: BackupTaskTimer,
        stats: CloudBackupTask2.Stats2?,
        backupStats: BackupStateInfo?,
        resultCode: String,
        failCode: String,
        failMsg: String,
        totalTimeCost: Long,
        lastTimeInMs: Long
    ) {
        // 构建统计数据
        val params = HashMap<String, String>()
        params["ev_ac"] = "clouddrive_backup_perf"
        params["result_code"] = resultCode
        params["success_count"] = timer.getSuccessCount().toString()
        params["success_size"] = timer.getSuccessSize().toString()
        params["total_count"] = timer.getTotalCount().toString()
        params["time_cost"] = totalTimeCost.toString()
        params["background_time_cost"] = timer.getBackgroundCostTime().toString()
        params["run_time_cost"] = timer.getRunCostTime().toString()
        params["backup_id"] = backupId
        params["backup_type"] = backupType
        params["task_id"] = taskId
        params["fail_code"] = failCode
        params["fail_msg"] = failMsg

        val product = BackupActivityManager.getProduct()
        // Counts as taken space only when a product exists and is both granted and requested.
        val hasTakeSpace = product != null && product.granted && product.hasRequested
        params["has_take_space"] = if (hasTakeSpace) "1" else "0"
        // A last time of zero or less marks the first run.
        val isFirst = lastTimeInMs <= 0
        params["is_first"] = if (isFirst) "1" else "0"

        if (stats != null) {
            params["task_total_count"] = stats.mTotalCount.toString()
            params["task_success_count"] = stats.mFinishCount.toString()
            params["task_dup_count"] = stats.mDuplicateCount.toString()
        }

        var allCount: Long = 0
        var allSuccessCount: Long = 0
        var allDupCount: Long = 0
        var allFailCount: Long = 0
        var allOtherCount: Long = 0

        // 如果有备份状态信息，添加更多统计
        if (backupStats != null) {
            // Totals include skipped items, other is skip plus remaining-but-not-failed, and
            // success is what is left; e.g. total 100, skip 10, dup 5, fail 3, remain 8 gives all
            // 110, other 10 + 5 = 15 and success 110 − 3 − 5 − 15 = 87.
            allCount = backupStats.getTotalCount().toLong() + backupStats.getSkipCount().toLong()
            allDupCount = backupStats.getDuplicateCount().toLong()
            allFailCount = backupStats.getFailCount().toLong()
            allOtherCount = backupStats.getSkipCount() + (backupStats.getRemainCount() - allFailCount)
            allSuccessCount = allCount - allFailCount - allDupCount - allOtherCount
            params["all_total_count"] = allCount.toString()
            params["all_success_count"] = allSuccessCount.toString()
            params["all_dup_count"] = allDupCount.toString()
            params["all_fail_count"] = allFailCount.toString()
            params["all_other_count"] = allOtherCount.toString()
            params["all_deleted_count"] = backupStats.getCloudDeletedCount().toString()
            params["all_other_count_1"] = backupStats.getSkipCount().toString()
        }

        // 添加配置参数
        val configParams = buildConfigParams()
        params.putAll(configParams)

        // 上报统计数据
        CloudDriveStats.reportStat("backup_task_end", null, params)

        // Sent whether or not the trace switch is on.
        BackupTracer
            .reportBackupTaskEnd(backupId, backupType, taskId, resultCode, stats, backupStats, failCode, failMsg, isFirst)

        // 链路追踪开关关闭时不上报 Span
        if (!traceEnabled) {
            return
        }

        val spanBuilder = SpanBuilder("backup_task_end", tracer)
        spanBuilder.setTraceId(taskId)
        val traceCtx = SpanContext(taskId, taskId, TraceFlag.none)
        traceCtx.traceCode = "backup_task"
        traceCtx.spanCode = "backup_task_root"
        spanBuilder.setParentContext(traceCtx)

        val span2 = spanBuilder.startSpan()
        span2.setAttribute("dim_1", resultCode)
        span2.setAttribute("dim_2", failCode)
        // Booleans and numbers go onto the span as typed values, while the stat map above holds
        // them as strings.
        span2.setAttribute("dim_3", isFirst)
        span2.setAttribute("dim_4", hasTakeSpace)

        span2.setAttribute("indavg_0", timer.getSuccessCount())
        span2.setAttribute("indavg_1", totalTimeCost)
        span2.setAttribute("task_id", taskId)
        span2.setAttribute("success_size", timer.getSuccessSize())
        span2.setAttribute("total_count", timer.getTotalCount())
        span2.setAttribute("background_time_cost", timer.getBackgroundCostTime())
        span2.setAttribute("run_time_cost", timer.getRunCostTime())

        if (stats != null) {
            span2.setAttribute("indavg_2", stats.mTotalCount)
            span2.setAttribute("indavg_3", stats.mFinishCount)
            span2.setAttribute("indavg_4", stats.mDuplicateCount)
        }

        if (backupStats != null) {
            span2.setAttribute("indavg_5", allCount)
            span2.setAttribute("indavg_6", allSuccessCount)
            span2.setAttribute("indavg_7", allDupCount)
            span2.setAttribute("indavg_8", allFailCount)
            span2.setAttribute("indavg_9", allOtherCount)
            // These two counts are set as strings, unlike the numeric indavg values above.
            span2.setAttribute("indavg_10", backupStats.getCloudDeletedCount().toString())
            span2.setAttribute("not_judge_count", backupStats.getSkipCount().toString())
        }

        var statusCode = SpanStatus.SpanStatusCode.ok
        var statusMsg = "success"
        // Result codes "1" and "5" mark the span as an error whose message is the fail code and
        // fail message joined by '_', e.g. "E2" and "net" give "E2_net"; every other code is ok
        // with "success".
        if ("1" == resultCode || "5" == resultCode) {
            statusCode = SpanStatus.SpanStatusCode.error
            statusMsg = failCode + "_" + failMsg
        }
        span2.setStatus(statusCode, statusMsg)
        // Config params are added to this span as well, after its status is set.
        addCommonTags(span2, configParams)
        span2.end()
    }

    /**
     * 简化的任务结束上报。
     */
    fun reportTaskEndSimple(
        taskId: String,
        timer: BackupTaskTimer,
        stats: CloudBackupTask2.Stats2?,
        backupStats: BackupStateInfo?,
        timeCost: Long,
        resultCode: String,
        lastTimeInMs: Long
    ) {
        // Fail code and message are empty, so a result code of "1" or "5" gives the error message
        // "_".
        reportTaskEnd(taskId, timer, stats, backupStats, resultCode, "", "", timeCost, lastTimeInMs)
    }

    /**
     * 上报备份状态变化。
     *
     * @param taskId    备份任务标识
     * @param state     备份状态
     * @param pauseCode 暂停原因码
     * @param stats     统计信息
     */
    fun reportTaskState(taskId: String, state: State, pauseCode: PauseCode, stats: CloudBackupTask2.Stats2) {
        // State changes produce only a stat event, never a span, whatever the trace switch.
        val params = HashMap<String, String>()
        params["ev_ac"] = "clouddrive_backup_perf"
        // State and pause code are sent as their numeric codes.
        params["state"] = state.code().toString()
        params["pause_code"] = pauseCode.code().toString()
        params["backup_type"] = backupType
        params["backup_id"] = backupId
        params["task_id"] = taskId
        params["total_count"] = stats.mTotalCount.toString()
        params["total_size"] = stats.mTotalSize.toString()
        params["finish_count"] = stats.mFinishCount.toString()
        params["finish_size"] = stats.mFinishSize.toString()

        // 添加配置参数
        val configParams = buildConfigParams()
        params.putAll(configParams)

        // 上报统计数据
        CloudDriveStats.reportStat("backup_task_state", null, params)
    }
}
