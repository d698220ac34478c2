/*
 * Collects per-part upload timings and periodically reports the aggregate upload speed as a stat
 * event and, when tracing is built, as trace spans. addUploadPart stores parts under their record
 * id in a map guarded by lock, and starts a single-thread scheduler on first use. Each scheduler
 * tick posts a message to UploadSpeedHandler on the main looper, which calls flush. flush drains
 * the map under the lock and computes the speed outside it. It stops the scheduler after two empty
 * ticks in a row. Nothing is queued unless the remote config flag equals "1".
 */
package app.clouddrive.backup

import android.os.Looper
import com.efs.tracing.IdGenerator
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.sdk.cms.CMSService
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.webcore.WpkReporterHelper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object UploadSpeedReporter {
    class UploadItem(
        val beginTime: Long = 0,
        val endTime: Long = 0,
        val partIndex: Int = 0,
        val uploadedSize: Long = 0
    ) {
        /**
         * A part counts only with a positive duration and a positive size; for example, begin 100
         * and end 100 is dropped by flush.
         */
        val isComplete: Boolean
            get() = endTime > beginTime && uploadedSize > 0

        override fun toString(): String {
            return "UploadItem(beginTime=$beginTime, endTime=$endTime, partIndex=$partIndex, uploadedSize=$uploadedSize)"
        }
    }

    // perf tracker
    private val enabled: Boolean =
        "1" == CMSService.getInstance()
            .getParamConfig("clouddrive_report_upload_speed_enable", "0")

    // 上报间隔
    private val intervalSeconds: Int = run {
        // Empty, missing, non-numeric, zero or negative config all fall back to 10 seconds.
        val intervalStr = CMSService.getInstance()
            .getParamConfig("clouddrive_report_upload_speed_interval", "")
        if (intervalStr.isNotEmpty()) {
            intervalStr.toIntOrNull()?.takeIf { it > 0 } ?: 10
        } else {
            10
        }
    }

    /**
     * The handler is created on the first flush message and bound to the main looper, so
     * scheduler-driven flushes run on the main thread.
     */
    private val handlerLazy: Lazy<UploadSpeedHandler> = lazy { UploadSpeedHandler(Looper.getMainLooper()) }

    // lock and data
    private val lock = Any()
    /**
     * Parts grouped by upload record id; the number of keys becomes file_count.
     */
    private val pendingItems = HashMap<String, MutableList<UploadItem>>()
    /**
     * Non-null while ticks are running; flush shuts it down and nulls it, and addUploadPart then
     * creates a new one.
     */
    private var scheduler: ScheduledExecutorService? = null
    /**
     * Consecutive empty flushes since the last part was added.
     */
    private var idleFlushCount = 0
    /**
     * Trace grouping state, read and written only in flush and outside the lock; an empty traceId
     * forces a new root span.
     */
    private var traceId: String = ""
    private var rootSpan: Span? = null
    private var spanCount = 0

    /**
     * Built only in init when enabled; while null, flush reports the stat event only.
     */
    private var perfTrace: Tracer? = null

    fun sendFlushMessage() {
        handlerLazy.value.sendEmptyMessage(0)
    }

    fun flush() {
        // The emptiness check and scheduler shutdown are synchronized with addUploadPart.
        synchronized(lock) {
            // The first empty tick after the last report only counts; the next empty tick stops
            // the scheduler, so ticks end about two intervals after parts stop.
            if (pendingItems.isEmpty()) {
                idleFlushCount++
                if (idleFlushCount > 1) {
                    scheduler?.shutdown()
                    scheduler = null
                }
                return
            }
        }

        var totalFiles = 0

        // Drains every queued part and clears the map, incomplete parts included, so they are
        // discarded rather than kept; totalFiles still counts their record ids.
        val items = synchronized(lock) {
            totalFiles = pendingItems.size
            val list = mutableListOf<UploadItem>()
            pendingItems.values.forEach { fileQueue ->
                list.addAll(fileQueue)
            }
            // Sorting by start time lets the loop below find idle gaps in a single pass.
            list.filter { it.isComplete }
                .sortedBy { it.beginTime }
                .toMutableList().also {
                    pendingItems.clear()
                }
        }

        if (items.isNotEmpty()) {
            val totalItems = items.size
            var nextBeginTime = 0L
            var endLastTime = 0L
            var bubble = 0L
            var uploadedSize = 0L
            var index = 0
            // runTime is the covered time: from the earliest begin to the latest end, minus the
            // gaps where no part was active. With windows (0,100), (50,150), (300,400),
            // endLastTime is 150 after the second part and the third part begins at 300, so bubble
            // is 150 and runTime is 400-0-150 = 250. Sizes totalling 2500 give an avgSpeed of 10
            // by integer division.
            items.forEach { item ->
                if (index == 0) {
                    nextBeginTime = item.beginTime
                }
                // Tracks the latest end so far, not the previous item's end, because overlapping
                // parts can finish out of order.
                if (item.endTime > endLastTime) {
                    endLastTime = item.endTime
                }
                uploadedSize += item.uploadedSize
                index++
                if (index < totalItems) {
                    val nextItem = items[index]
                    if (nextItem.beginTime > endLastTime) {
                        bubble += (nextItem.beginTime - endLastTime)
                    }
                }
            }
            val runTime = endLastTime - nextBeginTime - bubble
            val avgSpeed = uploadedSize / runTime
            val interval = intervalSeconds
            val isForeground = RuntimeSettings.sIsForeground
            val map = hashMapOf<String, String>()
            map["ev_ac"] = "upload"
            map["action"] = "speed"
            map["speed"] = avgSpeed.toString()
            map["file_count"] = totalFiles.toString()
            map["run_time"] = runTime.toString()
            map["total_size"] = uploadedSize.toString()
            map["interval"] = interval.toString()
            map["item_count"] = totalItems.toString()
            map["is_foreground"] = if (isForeground) "1" else "0"
            CloudDriveStats.reportStat("clouddrive_perf_counting", null, map)
            perfTrace?.let { trace ->
                val needNewTraceRoot = traceId.isEmpty() || spanCount >= 30
                val now = System.currentTimeMillis()
                // Child spans are back-dated so that their duration equals runTime, which treats
                // the part timestamps as milliseconds.
                val spanStart = now - runTime
                if (needNewTraceRoot) {
                    traceId = IdGenerator.generateId()
                    rootSpan = trace?.let { innerTrace ->
                        SpanBuilder("upload_speed_root", innerTrace).let {
                            it.setTraceId(traceId)
                            it.setStartTime(spanStart)
                            it.startSpan().also { span ->
                                span.setAttribute("_scene", "clouddrive_upload")
                                span.setAttribute("_module", "native")
                                span.setResource("_type_flag", "flutrace")
                                span.setStatus(SpanStatus.SpanStatusCode.ok, "")
                                // The root ends at its own start time; it only groups the children
                                // that share its traceId.
                                span.endAt(spanStart)
                            }
                        }
                    }
                    spanCount = 0
                }
                val rootSpan = rootSpan ?: return@let
                val childTrace = SpanBuilder("upload_speed", trace).let {
                    it.setTraceId(traceId)
                    it.setParent(rootSpan)
                    it.setStartTime(spanStart)
                    it.startSpan()
                }
                childTrace.setAttribute("_scene", "clouddrive_upload")
                childTrace.setAttribute("_module", "native")
                childTrace.setResource("_type_flag", "flutrace")
                childTrace.setAttribute("dim_0", intervalSeconds)
                childTrace.setAttribute("dim_1", RuntimeSettings.sIsForeground)
                childTrace.setAttribute("dim_2", CloudDriveStats.getMemberTypeCode())
                childTrace.setAttribute("indavg_0", totalFiles)
                childTrace.setAttribute("indavg_1", uploadedSize)
                childTrace.setAttribute("indavg_2", runTime)
                childTrace.setAttribute("indavg_3", avgSpeed)
                childTrace.setAttribute("indavg_4", totalItems)
                childTrace.setStatus(SpanStatus.SpanStatusCode.ok, "")
                childTrace.endAt(now)
                spanCount++
            }
        }
    }

    /**
     * Callable from any thread, since the map, the scheduler and the idle counter are touched only
     * under lock. When disabled it returns at once, so nothing is queued and no scheduler starts.
     */
    fun addUploadPart(
        record: FileUploadRecord,
        partIndex: Int,
        uploadedSize: Long,
        beginTime: Long,
        endTime: Long
    ) {
        if(!enabled) {
            return
        }
        val taskId = record.recordId
        synchronized(lock) {
            val fileQueue = pendingItems.getOrPut(taskId) {
                mutableListOf()
            }
            val item = UploadItem(
                beginTime = beginTime,
                endTime = endTime,
                partIndex = partIndex,
                uploadedSize = uploadedSize
            )
            fileQueue.add(item)
            // The first part after startup or after an idle shutdown starts the scheduler. Its
            // first tick comes one interval later, and each following tick one interval after the
            // previous flush message is posted.
            var scheduler = scheduler
            if (scheduler == null) {
                val interval = intervalSeconds.toLong()
                scheduler = Executors.newScheduledThreadPool(1)
                scheduler.scheduleWithFixedDelay({
                    sendFlushMessage()
                }, interval, interval, TimeUnit.SECONDS)
                this.scheduler = scheduler
            }
            // Any new part resets the idle count, so a shutdown needs two empty ticks in a row.
            idleFlushCount = 0
        }
    }

    /**
     * The property initializers above run first, so enabled is already set here; when it is false,
     * perfTrace stays null.
     */
    init {
        if (enabled) {
            WpkReporterHelper.initReporter()
            val builder = TraceProvider.getInstance().newTracerBuilder("upload_speed")
            val options = TraceOptions()
            options.bid = "quark_flutter_cloud_disk"
            options.sampleRate = 1.0
            options.timeoutMillis = 2 * 60 * 1000
            val config = options.exportConfig
            config.batchSize = 50
            config.exportDelayMillis = 300000
            builder.setConfig(options)
            perfTrace = builder.build()
        }
    }
}
