/*
 * Reports one upload trace: construction generates a trace id, starts the trace and records
 * network round-trip time as a tag. Every span report carries the shared tag map. Per-call extras
 * such as retry count or error details are merged into a copy, so the shared map stays unchanged.
 * Success reports status 0 and failure reports -1. When ServiceLocator yields no tracer, every
 * report call does nothing.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import network.RequestIdGenerator
import app.network2.AppInfoProvider
import trace.ServiceLocator
import trace.Tracer

internal class TraceReporter {
    private val tags = mutableMapOf<String, String>()
    private var tracer: Tracer? = null
    val traceId: String = RequestIdGenerator.generate()

    init {
        tracer = ServiceLocator.getService()
        tracer?.startTrace("ai_studio_oss_v2_trace", traceId)
        val rtt = AppInfoProvider.getAppInfoService().getNetRtt()
        tags["net_rtt"] = rtt.toString()
    }

    /**
     * A null value removes the key, so later spans no longer carry a stale value.
     */
    fun putTag(key: String, value: String?) {
        if (value != null) {
            tags[key] = value
        } else {
            tags.remove(key)
        }
    }

    fun beginChildSpan(childSpanName: String, parentSpanId: String, retryCount: Int?) {
        // With a retry count, tags {net_rtt=80} and retryCount 2 give the span {net_rtt=80,
        // retry_count=2}; without one, the span gets the shared tags unchanged.
        val spanTags = if (retryCount != null) {
            val extra = mutableMapOf<String, String?>()
            extra.putAll(tags)
            extra["retry_count"] = retryCount.toString()
            extra.filterNonNullValues()
        } else {
            tags
        }
        tracer?.addChildSpan(childSpanName, parentSpanId, spanTags,)
    }

    fun endSpan(childSpanName: String) {
        tracer?.endChildSpan(childSpanName, 0, tags)
    }

    fun completeSpan(childSpanName: String, childSpanId: String) {
        tracer?.recordSpan(childSpanName, childSpanId, 0, tags)
    }

    fun failSpan(childSpanName: String, reason: String?, code: Int) {
        val extra = mutableMapOf<String, String?>()
        extra.putAll(tags)
        // A null reason drops error_msg entirely through filterNonNullValues, while error_code is
        // always present.
        extra["error_msg"] = reason
        extra["error_code"] = code.toString()
        tracer?.endChildSpan(childSpanName, -1, extra.filterNonNullValues())
    }

    fun failSpanWithId(childSpanName: String, childSpanId: String, reason: String?, code: Int) {
        val extra = mutableMapOf<String, String?>()
        extra.putAll(tags)
        extra["error_msg"] = reason
        extra["error_code"] = code.toString()
        tracer?.recordSpan(childSpanName, childSpanId, -1, extra.filterNonNullValues())
    }

    fun Map<String, String?>.filterNonNullValues(): Map<String, String> {
        return mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else {
                null
            }
        }.toMap()
    }

    fun finishChildSpan(
        childSpanName: String,
        childSpanId: String,
        parentSpanId: String,
        retryCount: Int? = null,
        extraTags: Map<String, String>? = null
    ) {
        // extraTags are merged only when retryCount is non-null. They can override shared tags but
        // not retry_count, which is written last.
        val expectTags = if (retryCount != null) {
            val extra = mutableMapOf<String, String?>()
            extra.putAll(tags)
            if (extraTags != null) {
                extra.putAll(extraTags)
            }
            extra["retry_count"] = retryCount.toString()
            extra.filterNonNullValues()
        } else {
            tags
        }
        tracer?.startChildSpan(childSpanName, childSpanId, parentSpanId, expectTags)
    }
}
