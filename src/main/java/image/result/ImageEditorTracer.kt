/*
 * Starts image editor trace spans and ends them with a dimension map describing success or
 * failure. startTrace gets a Tracer from the service locator and names the trace with a fresh
 * request id. It then opens the span and stores the tracer in activeSpans under the span name,
 * where findSpan finds it. Each end method fills dim_0 to dim_3 plus extra keys, leaving out null
 * values, and calls endTask with 0 on success or -1 on failure. Every step runs inside
 * runCatching, so tracing errors come back as a failed Result or as null instead of being thrown.
 */
package image.result

import network.RequestIdGenerator
import com.bririlin.kmp_ai_studio.image_editor.download.DownloadRecord
import trace.Tracer
import trace.ServiceLocator as TracerFactory

object ImageEditorTracer {
    // Tracers started by startTrace, by span name (what findSpan looks up).
    private val activeSpans = java.util.concurrent.ConcurrentHashMap<String, Tracer>()

    /** The tracer that last started [span] through startTrace, or null. */
    fun findSpan(span: String): Tracer? = activeSpans[span]

    /** Plain-argument form of Tracer.endSyncHistoryV3Trace (the call form the history requester uses). */
    @JvmName("endSyncHistoryV3TraceOf")
    fun endSyncHistoryV3Trace(
        span: Tracer,
        success: Boolean,
        chid: String,
        imageSize: Float,
        imageFormat: String,
        failReason: String?,
        failCode: String?,
        effect: Boolean,
    ) = span.endSyncHistoryV3Trace(success, chid, imageSize, imageFormat, failReason, failCode, effect)

    /** The legacy downloader's record-based report (Tracer.endDownloadResourceTrace(result, record)). */
    @Suppress("DEPRECATION")
    fun endDownloadResourceTraceLegacy(span: Tracer, result: AsResult<Boolean>, record: DownloadRecord) =
        span.endDownloadResourceTrace(result, record)

    /** Plain-argument form of Tracer.endDownloadResourceTrace (the call form the downloader uses). */
    @JvmName("endDownloadResourceTraceOf")
    fun endDownloadResourceTrace(span: Tracer, result: AsResult<String>, resourceType: String?, downloadUrl: String?) =
        span.endDownloadResourceTrace(result, resourceType, downloadUrl)

    /**
     * runCatching keeps an endTask exception from reaching the caller; its Result ends up nested
     * inside the end method's own Result.
     */
    private fun Tracer.sendTrace(success: Boolean, dimMap: MutableMap<String, String>) =
        runCatching {
            endTask(if (success) 0 else -1, dimMap)
        }

    /**
     * A null failReason, failCode, resourceType or URL leaves that key out of the report entirely.
     */
    private fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
        if (value != null) {
            put(key, value)
        }
    }

    /**
     * Returns null if any step throws; starting the same span name again replaces the earlier
     * tracer in activeSpans.
     */
    fun startTrace(span: String): Tracer? {
        return runCatching {
            val tracer = TracerFactory.getService()
            val requestId = RequestIdGenerator.generate()
            tracer.initTraceName("as_ai_editor_trace", requestId)
            tracer.startSpan(span)
            activeSpans[span] = tracer
            tracer
        }.getOrNull()
    }

    fun Tracer.endSyncHistoryV3Trace(
        success: Boolean,
        chid: String,
        imageSize: Float,
        imageFormat: String,
        failReason: String?,
        failCode: String?,
        effect: Boolean,
    ) = runCatching {
        val dimMap = mutableMapOf<String, String>()
        // Example: a failed sync with failReason null and failCode "E1" sends dim_0 "0" and dim_2
        // "E1" but no dim_1.
        dimMap.putIfNotNull("dim_0", if (success) "1" else "0")
        dimMap.putIfNotNull("dim_1", if (success) "success" else failReason)
        dimMap.putIfNotNull("dim_2", if (success) "0" else failCode)
        dimMap.putIfNotNull("dim_3", if (effect) "1" else "0")
        dimMap.putIfNotNull("dim_4", imageFormat)
        dimMap.putIfNotNull("chid", chid)
        // Float.toString is used, so 1.5f is sent as "1.5".
        dimMap.putIfNotNull("image_size", imageSize.toString())
        sendTrace(success, dimMap)
    }

    // 资源下载
    fun Tracer.endDownloadResourceTrace(
        result: AsResult<String>,
        resourceType: String?,
        downloadUrl: String?,
    ) = runCatching {
        val dimMap = mutableMapOf<String, String>()
        val success = result.isSuccess
        dimMap.putIfNotNull("dim_0", if (success) "1" else "0")
        // On failure the Failure message is used; "unknown_error" applies only when getFailure
        // returns null.
        dimMap.putIfNotNull(
            "dim_1",
            if (success) "success" else result.getFailure()?.message ?: "unknown_error"
        )
        // Tags this report as the new downloader's; the record-based form puts the record's
        // statusName here instead.
        dimMap.putIfNotNull("dim_2", "NEW_DOWNLOADER")
        dimMap.putIfNotNull("dim_3", resourceType)
        dimMap.putIfNotNull("download_url", downloadUrl)
        sendTrace(success, dimMap)
    }

    /**
     * 结束资源下载监控
     * @param result 下载结果
     * @param record 下载记录
     */
    @Deprecated("请使用endDownloadResourceTrace(result: AsResult<String>, resourceType: String?, downloadUrl: String?)")
    fun Tracer.endDownloadResourceTrace(result: AsResult<Boolean>, record: DownloadRecord) =
        runCatching {
            val dimMap = mutableMapOf<String, String>()

            val success = result.isSuccess
            dimMap.putIfNotNull("dim_0", if (success) "1" else "0")
            dimMap.putIfNotNull(
                "dim_1",
                if (result.isFailure) result.getFailure()?.message ?: "unknown_error" else "success"
            )
            dimMap.putIfNotNull("dim_2", record.statusName)
            dimMap.putIfNotNull("dim_3", record.resourceType)
            dimMap.putIfNotNull("download_url", record.url)
            sendTrace(success, dimMap)
        }
}
