/*
 * Times an image import through one shared span. startImportTrace records the import start and
 * opens the span, and reportPicLoadStart then ends a task with the load delay. After that,
 * reportPicDecode (status 0) or finishPicLoad (status -1) ends a task with decode and total times
 * and clears the span. All state lives in the singleton's fields, so the calls must come in that
 * order. reportPageVisible opens a separate span that is not kept.
 */
package app.trace7

import app.network2.RequestIdGenerator
import trace.ServiceLocator
import trace.Tracer

/**
 * 图片加载追踪器
 */
object PicLoadTracer {
    /**
     * Null before startImportTrace, after an outcome report, or when startTrace failed; while
     * null, every report is silently skipped.
     */
    private var currentSpan: Tracer? = null
    /**
     * Set only by reportPicLoadStart; if that was skipped, decode time counts from 0 or from an
     * older load.
     */
    private var lastStartTime: Long = 0L
    private var importStartTime: Long = 0L
    /**
     * Becomes false after the first success or failure and is never reset, so only that first
     * outcome reports dim_0 as "1".
     */
    private var isFirstLoad: Boolean = true

    /**
     * 开始导入追踪
     */
    fun startImportTrace() {
        importStartTime = System.currentTimeMillis()
        currentSpan = startTrace("ai_studio_import_result")
    }

    /**
     * 上报图片加载链路开始
     */
    fun reportPicLoadStart(picUrl: String, isNeedUpload: Boolean): Result<Unit> {
        // Only this report wraps its work, returning any exception from endTask as a failed Result
        // instead of throwing.
        return runCatching {
            val startTime = System.currentTimeMillis()
            lastStartTime = startTime
            // For example, an import started at 1000 ms and a load started at 1250 ms give 250.
            val loadTime = startTime - importStartTime

            currentSpan?.endTask(
                0, mapOf(
                    "dim_0" to if (isFirstLoad) "1" else "0",
                    "dim_1" to if (picUrl.startsWith("http")) "0" else "1",
                    "dim_2" to if (isNeedUpload) "1" else "0",
                    "dim_3" to picUrl,
                    "dim_4" to loadTime.toString(),
                    "indavg_0" to loadTime.toString()
                )
            )
        }
    }

    /**
     * 上报图片加载成功
     */
    fun reportPicDecode(picUrl: String, isNeedUpload: Boolean, dataSource: String, lastImageReduceSize: Int, imageReduceCount: Int, picSize: Int?, loadTime: Float?) {
        val startTime = System.currentTimeMillis()
        val decodeTime = startTime - lastStartTime
        val totalTime = startTime - importStartTime
        // Converts bytes to megabytes; 3145728 bytes gives 3.0, and a null size counts as 0.
        val fileSizeMb = (picSize?.toFloat() ?: 0.0f) / 1024 / 1024

        currentSpan?.endTask(
            0, mapOf(
                "dim_0" to if (isFirstLoad) "1" else "0",
                "dim_1" to if (picUrl.startsWith("http")) "0" else "1",
                "dim_2" to if (isNeedUpload) "1" else "0",
                "dim_3" to picUrl,
                "dim_4" to lastImageReduceSize.toString(),
                "dim_5" to imageReduceCount.toString(),
                "dim_6" to decodeTime.toString(),
                "dim_7" to totalTime.toString(),
                "dim_8" to loadTime.toString(),
                "dim_9" to when {
                    // Buckets the size, so 3.0 MB falls into "1-5MB".
                    fileSizeMb < 1.0 -> "0-1MB"
                    fileSizeMb < 5.0 -> "1-5MB"
                    fileSizeMb < 10.0 -> "5-10MB"
                    else -> ">10MB"
                },
                "dim_10" to fileSizeMb.toString(),
                "dim_11" to when {
                    fileSizeMb < 1.0 -> "0-1MB"
                    fileSizeMb < 5.0 -> "1-5MB"
                    fileSizeMb < 10.0 -> "5-10MB"
                    else -> ">10MB"
                },
                "dim_12" to dataSource,
                "dim_13" to "success",
                "indavg_0" to decodeTime.toString(),
                "indavg_1" to totalTime.toString()
            )
        )
        // Clearing the span makes any later report a no-op until the next startImportTrace.
        isFirstLoad = false
        currentSpan = null
    }

    /**
     * 上报图片加载失败
     */
    fun finishPicLoad(picUrl: String, isNeedUpload: Boolean, failReason: String) {
        val startTime = System.currentTimeMillis()
        val decodeTime = startTime - lastStartTime
        val totalTime = startTime - importStartTime

        // Ends with status -1 to mark failure, and sends the reason in dim_13 where success sends
        // "success".
        currentSpan?.endTask(
            -1, mapOf(
                "dim_0" to if (isFirstLoad) "1" else "0",
                "dim_1" to if (picUrl.startsWith("http")) "0" else "1",
                "dim_2" to if (isNeedUpload) "1" else "0",
                "dim_3" to picUrl,
                "dim_6" to decodeTime.toString(),
                "dim_7" to totalTime.toString(),
                "dim_13" to failReason,
                "indavg_0" to decodeTime.toString(),
                "indavg_1" to totalTime.toString()
            )
        )
        isFirstLoad = false
        currentSpan = null
    }

    /**
     * 上报页面可见
     */
    fun reportPageVisible() {
        // The returned span is discarded and currentSpan is left unchanged.
        startTrace("ai_studio_import_page_visible")
    }

    /**
     * Each call gets a service, names the trace with a fresh request id, and starts a span; any
     * exception yields null.
     */
    private fun startTrace(indexName: String): Tracer? {
        return runCatching {
            val span = ServiceLocator.getService().also {
                it.initTraceName("as_ai_editor_trace", RequestIdGenerator.INSTANCE.generate())
                it.startSpan(indexName)
            }
            span
        }.getOrNull()
    }
}
