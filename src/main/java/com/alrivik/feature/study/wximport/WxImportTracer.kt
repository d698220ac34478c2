/*
 * Records the trace spans for one import, all under camera_wximport_trace and keyed by syncId. A
 * root span starts when the mini program replies, a get_fileinfo child covers the file-info
 * request, and a download child starts with the downloads. The children find root through
 * startSpan, and onDownloadStart ends get_fileinfo. One shared map holds count and filetype, so
 * each new import replaces the values of the previous one.
 */
package com.alrivik.feature.study.wximport

import android.text.TextUtils
import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog
import app.trace3.TraceSpanFactory

object WxImportTracer {
    private val extraAttributes: MutableMap<String, String> = LinkedHashMap()

    @JvmStatic
    fun onWxImportResult(syncId: String?, count: Int, fileType: Int) {
        if (TextUtils.isEmpty(syncId)) {
            return
        }
        extraAttributes.clear()
        extraAttributes["count"] = count.toString()
        extraAttributes["filetype"] = fileType.toString()
        val rootTrace = TraceSpanFactory.startTrace("root", syncId!!, "camera_wximport_trace")
        // The root span times out after 10 minutes, which is 600000 ms.
        rootTrace.setTimeoutMillis(10 * 60 * 1000L)
        rootTrace.startSpan()
        ULog.i("camera_wximport_trace", "onWxImportResult: $syncId")
    }

    @JvmStatic
    fun onGetFileInfos(syncId: String?) {
        if (TextUtils.isEmpty(syncId)) {
            return
        }
        TraceSpanFactory.startTrace("get_fileinfo", syncId!!, "camera_wximport_trace").apply {
            setParent(TraceSpanFactory.startSpan("root", syncId, "camera_wximport_trace"))
            for ((key, value) in extraAttributes) {
                setAttribute(key, value)
            }
        }.startSpan()
        ULog.i("camera_wximport_trace", "onGetFileInfos: $syncId")
    }

    @JvmStatic
    fun onDownloadStart(syncId: String?) {
        if (TextUtils.isEmpty(syncId)) {
            return
        }
        TraceSpanFactory.startSpan("get_fileinfo", syncId!!, "camera_wximport_trace")?.let {
            it.setStatus(SpanStatus.SpanStatusCode.ok, "")
            it.end()
        }
        TraceSpanFactory.startTrace("download", syncId, "camera_wximport_trace").apply {
            setParent(TraceSpanFactory.startSpan("root", syncId, "camera_wximport_trace"))
            for (entry in extraAttributes.entries) {
                setAttribute(entry.key, entry.value)
            }
        }.startSpan()
        ULog.i("camera_wximport_trace", "onDownloadStart: $syncId")
    }
}
