/*
 * Wraps TraceSpanFactory to time asset edits and server replies as tracing spans. Each span is
 * found by session id, span name and one of two trace names kept in the constants. An edit step is
 * opened by recordEditSpan and closed by endEditSpan with the same span name and session id, and
 * finishEditTrace closes the root edit span; the server reporters only close spans. Every closing
 * method does nothing when findSpan returns no span, and a return code of 0 marks a span ok while
 * any other value marks it error.
 */
package com.alrivik.feature.study.trace

import com.efs.tracing.SpanStatus
import app.trace3.TraceSpanFactory

object AssetTraceHelper {
    private const val SPAN_ASSET_EDIT_ROOT_NAME = "span_asset_edit_root"
    private const val SPAN_ASSET_EDIT_TRACE_NAME = "span_asset_edit_trace"
    private const val SPAN_ASSET_SERVER_TIMESTAMP_NAME = "server_timestamp_root"
    private const val SPAN_ASSET_SERVER_TIMESTAMP_TRACE_NAME = "server_timestamp_trace_name"


    /**
     * 结束整个流程，上报耗时
     * @param params 本次编辑完整信息
     */
    @JvmStatic
    fun finishEditTrace(sessionId: String, ret: Int, params: Map<String, String>) {
        val parentSpan = TraceSpanFactory.findSpan(sessionId, SPAN_ASSET_EDIT_ROOT_NAME, SPAN_ASSET_EDIT_TRACE_NAME)
        parentSpan?.run {
            params.forEach {
                setAttribute(it.key, it.value)
            }
            if (ret == 0) {
                setStatus(SpanStatus.SpanStatusCode.ok, "")
            } else {
                setStatus(SpanStatus.SpanStatusCode.error, "")
            }
            end()
        }
    }

    /**
     * 记录某一步编辑
     * @param params 编辑信息
     */
    @JvmStatic
    fun recordEditSpan(spanName: String, sessionId: String, params: Map<String, String>) {
        //开启上报节点
        TraceSpanFactory.startTrace(spanName, sessionId, SPAN_ASSET_EDIT_TRACE_NAME).run {
            // The step is linked to the root edit span only if one is found for this session at
            // start time; otherwise it starts with no parent.
            TraceSpanFactory.findSpan(sessionId, SPAN_ASSET_EDIT_ROOT_NAME, SPAN_ASSET_EDIT_TRACE_NAME)?.let {
                setParent(it)
            }
            params.forEach {
                setAttribute(it.key, it.value)
            }
            startSpan()
        }
    }

    /**
     * 结束某一步编辑
     * @param ret 编辑结果
     * @param params 编辑信息
     */
    @JvmStatic
    fun endEditSpan(spanName: String, sessionId: String, ret: Int, params: Map<String, String>) {
        TraceSpanFactory.findSpan(sessionId, spanName, SPAN_ASSET_EDIT_TRACE_NAME)?.run {
            params.forEach {
                setAttribute(it.key, it.value)
            }
            setStatus(SpanStatus.SpanStatusCode.ok, "")
            // For example, spanName "crop" with ret -4 ends as error with the message "asset edit
            // crop failed!,err: -4".
            if (ret == 0) {
                setStatus(SpanStatus.SpanStatusCode.ok, "asset edit success")
            } else {
                setStatus(SpanStatus.SpanStatusCode.error, "asset edit $spanName failed!,err: $ret")
            }
            end()
        }
    }

    /**
     * 服务端响应时间耗时,上报耗时
     * @param params 参数map
     */
    @JvmStatic
    fun reportServerTimestamp(sessionId: String, ret: Int, params: Map<String, String>?) {
        // Server spans are looked up under their own trace name rather than the one used for edit
        // spans.
        TraceSpanFactory.findSpan(sessionId, SPAN_ASSET_SERVER_TIMESTAMP_NAME, SPAN_ASSET_SERVER_TIMESTAMP_TRACE_NAME)?.run {
            params?.forEach {
                setAttribute(it.key, it.value)
            }
            if (ret == 0)
                setStatus(SpanStatus.SpanStatusCode.ok, "")
            else
                setStatus(SpanStatus.SpanStatusCode.error, "")
            end()
        }
    }

    /**
     * 服务端响应时间耗时,上报耗时
     * @param spanName spanName
     * @param sessionId 关键字
     * @param ret 错误码
     * @param params 参数
     */
    @JvmStatic
    fun reportServerTimestampSpan(spanName: String, sessionId: String, ret: Int, params: Map<String, String>?) {
        TraceSpanFactory.findSpan(sessionId, spanName, SPAN_ASSET_SERVER_TIMESTAMP_TRACE_NAME)?.run {
            params?.forEach {
                setAttribute(it.key, it.value)
            }
            setStatus(SpanStatus.SpanStatusCode.ok, "")
            if (ret == 0)
                setStatus(SpanStatus.SpanStatusCode.ok, "")
            else
                setStatus(SpanStatus.SpanStatusCode.error, "err: $ret")
            end()
        }
    }

    /** The same as reportServerTimestampSpan; null values are reported as "". */
    @JvmStatic
    fun endSpan(spanName: String, sessionId: String, ret: Int, params: Map<String, String?>?) {
        // A null map stays null, so no attributes are set, but the span still gets a status and is
        // ended.
        reportServerTimestampSpan(spanName, sessionId, ret, params?.mapValues { it.value ?: "" })
    }

    /** The same as reportServerTimestamp; null values are reported as "". */
    @JvmStatic
    fun endTrace(sessionId: String, ret: Int, params: Map<String, String?>?) {
        reportServerTimestamp(sessionId, ret, params?.mapValues { it.value ?: "" })
    }

    /**
     * Negative failure codes, set apart from the 0 that the methods above treat as success.
     * ERROR_LOCAL's message holds a %s placeholder to be filled with String.format.
     */
    enum class Error(val errCode: Int, val errMsg: String) {
        ERROR_RECORD(-1, "task record error, picList is empty or null"),
        ERROR_LOCAL(-2, "local exception %s"),
        ERROR_PRE_CREATE(-3, "precreate failed"),
        ERROR_UPLOAD_OSS_FAILED(-4, "upload oss failed"),
        ERROR_ADD_ASSET_REQUEST_FAILED(-5, "response error")
    }

}
