/*
 * Reports the stages of a cloud drive folder scan in two forms. Begin and end go out as flat
 * key-value stats through CloudDriveStats. Begin, end, download-list and OSS-URL events also go
 * out as tracing spans. All spans for one download record share a trace id cached in
 * traceIdByRecord. The first event seen for a record creates and immediately ends a scan_root span
 * with that id, and every later span names it as parent. Entries are only ever added to the map,
 * so a record keeps its trace for the life of the process.
 */
package app.clouddrive.scan

import app.folderscan.model.FolderScanError
import app.folderscan.model.FolderScanStatHolder
import com.efs.tracing.ExportConfig
import com.efs.tracing.IdGenerator
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.efs.tracing.TracerBuilder
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.webcore.WpkReporterHelper

object FolderScanStat {
    private val tracer: Tracer
    // Root trace id per download record
    private val traceIdByRecord = LinkedHashMap<String, String>()

    /**
     * Runs on first access to the object. It sets up the reporter, then configures the tracer to
     * sample every trace (rate 1.0), time out after 120000 ms, and export in batches of 50 with a
     * 300000 ms delay.
     */
    init {
        WpkReporterHelper.initReporter()
        val builder: TracerBuilder = TraceProvider.getInstance().newTracerBuilder("create_download_scan")
        val options = TraceOptions()
        options.bid = "YOUR_TRACE_BID"
        options.sampleRate = 1.0
        options.timeoutMillis = 120000
        val exportConfig: ExportConfig = options.exportConfig
        exportConfig.batchSize = 50
        exportConfig.exportDelayMillis = 300000
        builder.setConfig(options)
        tracer = builder.build()
    }

    /**
     * Applied to root spans and to scan_end spans. The begin, download-list and OSS-URL spans are
     * created without these tags.
     */
    private fun addCommonTags(span: Span) {
        span.setAttribute("_scene", "clouddrive_download")
        span.setAttribute("_module", "native")
        span.setResource("_type_flag", "flutrace")
    }

    /**
     * The span id equals the trace id, so children can rebuild the parent context from the trace
     * id alone as SpanContext(id, id). The !! turns a null from startSpan into an exception.
     */
    private fun startRootSpan(traceId: String): Span {
        val builder = SpanBuilder("scan_root", tracer).apply {
            setTraceId(traceId)
            setSpanId(traceId)
        }
        return builder.startSpan()!!
    }

    /**
     * Sends the flat scan_begin stat, then makes sure a root trace exists for the record and adds
     * a scan_begin child span.
     */
    fun statScanBegin(record: FileDownloadRecord, initialScanIndex: Int) {
        val hashMap: HashMap<String, String> = HashMap<String, String>()
        hashMap.put("ev_ac", "download")
        hashMap.put("action", "scan_begin")
        hashMap.put("folder_name", record.fileName)
        hashMap.put("user_type", CloudDriveStats.getMemberTypeCode())
        hashMap.put("record_id", record.recordId)
        hashMap.put("initial_scan_index", initialScanIndex.toString())
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, hashMap)
        val recordId = record.recordId
        var traceId = traceIdByRecord[recordId]
        // An absent or empty cached id starts a new trace. For example, the first event for record
        // r1 generates id X, emits scan_root with trace and span id X, and stores r1 to X. Later
        // events for r1 reuse X.
        if (traceId.isNullOrEmpty()) {
            traceId = IdGenerator.generateId()
            val rootSpan = startRootSpan(traceId)
            addCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
            rootSpan.end()
            traceIdByRecord.put(record.recordId, traceId)
        }
        // traceId is assigned on both paths above, so this block always runs. let gives a stable
        // non-null copy of the var.
        traceId?.let { id ->
            val parentContext = SpanContext(id, id, TraceFlag.none).apply {
                name = "scan_root"
            }
            val builder = SpanBuilder("scan_begin", tracer).apply {
                setTraceId(id)
                setParentContext(parentContext)
            }
            val startSpan = builder.startSpan()
            startSpan.setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
            startSpan.setAttribute("folder_name", record.fileName)
            startSpan.setAttribute("record_id", record.recordId)
            startSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
            startSpan.end()
        }
    }

    /**
     * A null stat skips both the flat stat and the span, and no trace is created for that call.
     */
    fun statScanEnd(record: FileDownloadRecord, stat: FolderScanStatHolder?, error: FolderScanError) {
        if (stat == null) {
            return
        }

        val hashMap: HashMap<String, String> = HashMap<String, String>()
        hashMap.put("ev_ac", "download")
        hashMap.put("action", "scan_end")
        hashMap.put("folder_name", record.fileName)
        hashMap.put("user_type", CloudDriveStats.getMemberTypeCode())
        hashMap.put("record_id", record.recordId)
        hashMap.put("initial_scan_index", stat.initialScanIndex.toString())
        hashMap.put("download_list_time_cost", stat.downloadListReqTimeCost.toString())
        hashMap.put("first_task_query_time_cost", stat.firstTaskQueryTimeCost.toString())
        hashMap.put("first_scan_time_cost", stat.firstScanTimeCost.toString())
        hashMap.put("total_scan_time_cost", stat.totalScanTimeCost.toString())
        hashMap.put("total_task_query_time_cost", stat.totalTaskQueryTimeCost.toString())
        hashMap.put("scan_retry_counts", stat.totalScanRetryCounts.toString())
        hashMap.put("scan_efficient_counts", stat.totalScanEfficientCounts.toString())
        // A result code of 1 means the scan finally succeeded. Only when it is 0 are
        // scan_error_code and scan_error_msg added from error.
        hashMap.put("scan_result_code", if (stat.finallyScanResult) "1" else "0")
        if (!stat.finallyScanResult) {
            hashMap.put("scan_error_code", error.errorCode.toString())
            hashMap.put("scan_error_msg", error.errMsg)
        }
        hashMap.put("scan_max_wait_time", stat.maxScanWaitTime.toString())
        hashMap.put("total_files_count", record.getTotalCount().toString())
        hashMap.put("task_query_id", stat.taskId)
        hashMap.put("download_lib", record.getDlRefLib())
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, hashMap)
        val recordId = record.recordId
        var traceId = traceIdByRecord[recordId]
        if (traceId.isNullOrEmpty()) {
            traceId = IdGenerator.generateId()
            val rootSpan = startRootSpan(traceId)
            addCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
            rootSpan.end()
            traceIdByRecord.put(recordId, traceId)
        }
        traceId?.let { id ->
            val parentContext = SpanContext(id, id, TraceFlag.none).apply {
                name = "scan_root"
            }
            val builder = SpanBuilder("scan_end", tracer).apply {
                setTraceId(id)
                setParentContext(parentContext)
            }
            val startSpan = builder.startSpan()
            addCommonTags(startSpan)
            // The dim_N attributes carry the flat stat's values under positional names. dim_1 is
            // the initial index, dim_2 to dim_6 are the time costs, and dim_7 and dim_8 are the
            // retry and efficient counts. dim_9 to dim_11 are the file total, the maximum wait and
            // the download lib.
            startSpan.setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
            startSpan.setAttribute("dim_1", stat.initialScanIndex.toString())
            startSpan.setAttribute("dim_2", stat.downloadListReqTimeCost.toString())
            startSpan.setAttribute("dim_3", stat.firstTaskQueryTimeCost.toString())
            startSpan.setAttribute("dim_4", stat.firstScanTimeCost.toString())
            startSpan.setAttribute("dim_5", stat.totalTaskQueryTimeCost.toString())
            startSpan.setAttribute("dim_6", stat.totalScanTimeCost.toString())
            startSpan.setAttribute("dim_7", stat.totalScanRetryCounts.toString())
            startSpan.setAttribute("dim_8", stat.totalScanEfficientCounts.toString())
            startSpan.setAttribute("dim_9", record.getTotalCount())
            startSpan.setAttribute("dim_10", stat.maxScanWaitTime)
            startSpan.setAttribute("dim_11", record.getDlRefLib())
            startSpan.setAttribute("record_id", record.recordId)
            startSpan.setAttribute("file_name", record.fileName)
            startSpan.setAttribute("task_id", stat.taskId)
            // The span status follows finallyScanResult, while the business status always carries
            // error's code and message, even on success.
            startSpan.setStatus(
                if (stat.finallyScanResult) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                error.errMsg
            )
            startSpan.setBizStatus(error.errorCode.toString(), error.errMsg)
            startSpan.end()
        }
        ULog.i("FolderScanStat", "statScanEnd, recordId: ${record.recordId}, filename: ${record.fileName}, scan detail: $stat")
    }

    /**
     * Only a span is emitted here, with no flat stat. dim_1 is the page size and dim_2 is the cost
     * in milliseconds as text. A failure sets error status with an empty message.
     */
    fun statDownloadList(recordId: String, isSuccess: Boolean, pageSize: Int, costMs: Long) {
        var traceId = traceIdByRecord[recordId]
        if (traceId.isNullOrEmpty()) {
            traceId = IdGenerator.generateId()
            val rootSpan = startRootSpan(traceId)
            addCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
            rootSpan.end()
            traceIdByRecord.put(recordId, traceId)
        }
        traceId?.let { id ->
            val parentContext = SpanContext(id, id, TraceFlag.none).apply {
                name = "scan_root"
            }
            val builder = SpanBuilder("scan_download_list", tracer).apply {
                setTraceId(id)
                setParentContext(parentContext)
            }
            val startSpan = builder.startSpan()
            startSpan.setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
            startSpan.setAttribute("dim_1", pageSize)
            startSpan.setAttribute("dim_2", costMs.toString())
            startSpan.setAttribute("record_id", recordId)
            startSpan.setStatus(
                if (isSuccess) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                ""
            )
            startSpan.end()
        }
    }

    /**
     * Records OSS URL fetching for a record as a span only. errorCode fills dim_1 and both parts
     * of the business status, and retryCounts goes to dim_2.
     */
    fun statOssUrl(recordId: String, isSuccess: Boolean, errorCode: String, costMs: Long, retryCounts: Int) {
        var traceId = traceIdByRecord[recordId]
        if (traceId.isNullOrEmpty()) {
            traceId = IdGenerator.generateId()
            val rootSpan = startRootSpan(traceId)
            addCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
            rootSpan.end()
            traceIdByRecord.put(recordId, traceId)
        }
        traceId?.let { id ->
            val parentContext = SpanContext(id, id, TraceFlag.none).apply {
                name = "scan_root"
            }
            val builder = SpanBuilder("scan_oss_url", tracer).apply {
                setTraceId(id)
                setParentContext(parentContext)
            }
            val startSpan = builder.startSpan()
            startSpan.setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
            startSpan.setAttribute("dim_1", errorCode)
            startSpan.setAttribute("dim_2", retryCounts)
            startSpan.setAttribute("dim_3", costMs.toString())
            startSpan.setAttribute("record_id", recordId)
            startSpan.setStatus(
                if (isSuccess) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                ""
            )
            startSpan.setBizStatus(errorCode, errorCode)
            startSpan.end()
        }
    }
}
