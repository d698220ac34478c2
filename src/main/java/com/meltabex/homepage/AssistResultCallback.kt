/*
 * Closes the two tracing spans of an assist request once a result arrives, whatever that result
 * is. The code -100 is first written into the shared stat map. Every map entry is then copied as
 * an attribute onto the reflow-request span, which is ended and logged. The same is done for the
 * home root span. Both spans are looked up by traceId under the same trace name, and a span that
 * is not found is skipped through the safe calls.
 */
package com.meltabex.homepage

import android.webkit.ValueCallback
import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.userop.data.SKAssistResultInfo
import app.trace3.TraceSpanFactory

class AssistResultCallback(
    presenter: SKHomeWindowPresenter,
    private val statMap: MutableMap<String, Any>,
    private val traceId: String
) :
    ValueCallback<SKAssistResultInfo?> {
    override fun onReceiveValue(info: SKAssistResultInfo?) {
        // The map belongs to the caller, so this entry stays in it after the call and reaches both
        // spans' attributes.
        statMap["code"] = "-100"
        val reflowSpan = TraceSpanFactory.findSpan(
            traceId, "sk_share_activity_reflow_request", "sk_home_assist_trace_name"
        )
        for ((key, value) in statMap) {
            reflowSpan?.setAttribute(key, value)
        }
        reflowSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        reflowSpan?.setStatus(SpanStatus.SpanStatusCode.error, "reflow failed!,err: -100")
        reflowSpan?.end()
        ULog.i("TraceULog", "onReflowSpanFinish: " + traceId + "  spanName:sk_share_activity_reflow_request")
        val homeSpan = TraceSpanFactory.findSpan(
            traceId, "sk_home_activity_root", "sk_home_assist_trace_name"
        )
        for ((key, value) in statMap) {
            homeSpan?.setAttribute(key, value)
        }
        homeSpan?.setStatus(SpanStatus.SpanStatusCode.error, "")
        homeSpan?.end()
        ULog.i("TraceULog", "onHomeActivityFinished: " + traceId)
    }

}
