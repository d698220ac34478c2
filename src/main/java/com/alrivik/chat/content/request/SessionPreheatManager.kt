/*
 * Sends a background preheat request for the last stored session of one business id, and returns a
 * Deferred holding the generated request id on success or null otherwise. The enabled flag is read
 * once per manager through a lazy check. Each call that reaches the network opens a trace span and
 * records the business code, message and elapsed time. The finally block reports the stat and ends
 * the span even when the request throws.
 */
package com.alrivik.chat.content.request

import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.reportStat
import dispatcher.AppDispatchers
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async

class SessionPreheatManager(val bizId: BizId) {
    private val scope = MainScope()
    /**
     * Lazy takes the check as its initializer, so the config is read at most once per manager
     * instance.
     */
    private val enabledLazy by lazy(PreheatEnabledCheck())

    private val isEnabled get() = enabledLazy

    fun preheatAsync() : Deferred<String?> =
        scope.async(AppDispatchers.background) {
            if (!isEnabled) {
                return@async null
            }
            // This one random id serves as the span id, the request id and the prefetch id.
            val requestId = UUID.randomUUID().toString()
            val lastSession = AIChatConfigProvider.getInstance().getManager(bizId).agentData.getString("last_session", "")
            // With no stored session, nothing is sent and no span is opened.
            if (lastSession.isNullOrBlank()) {
                return@async null
            }

            val startTs = System.currentTimeMillis()
            var span = TraceSpanHelper.startSpan("SessionPreheat", requestId, null)
            var trace = TraceInfo(
                span = span,
                spanId = requestId)

            try {
                trace.map.put("request_biz", bizId.bizKey)
                val request = SessionPreheatRequest(requestId, bizId.bizKey, lastSession, requestId)
                val result = SessionPreheatRequestAPI.sendRequest(request)
                trace.success = result.success
                trace.map.put("code", result.code ?: "") // 业务错误码
                trace.map.put("message", result.message ?: "") // 业务错误描述
                // Failures return null but still pass through the finally block for reporting.
                return@async if (result.success) request.requestId else null
            } finally {
                // 多种埋点
                val endTs = System.currentTimeMillis()
                trace.map.put("inner_cost", (endTs - startTs).toString())
                reportStat("SessionPreheat", requestId, trace)
                TraceSpanHelper.endSpan(span, trace.success, trace.map)
            }
        }
}
