/*
 * Sends one special-effect consume request for a user and template and returns the result as a
 * SpecialEffectConsumeResponse. Inside suspendCancellableCoroutine it builds the request config,
 * opens a trace with a root span and a child span carrying account and request data, then gives
 * the continuation to a callback that resumes it when the HTTP client answers. Cancellation is
 * rethrown.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import account.AccountFacade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import trace.ServiceLocator
import trace.Tracer

internal suspend fun getSpecialEffectConsume(userId: String?, effectType: Int, templateId: String): SpecialEffectConsumeResponse {
    // A null userId falls back to the current account uid, which can itself be null and is then
    // sent as a null value.
    val uid = userId ?: AccountFacade.instance.getUid()
    // This is a var because the when inside the coroutine block replaces it before the request is
    // sent.
    var params: Map<String, Any?> = mapOf(
        "user_id" to uid,
        "effect_type" to effectType,
        "template_id" to templateId
    )

    // Any throwable other than cancellation, including failures passed through the continuation,
    // becomes a response with code -1 instead of propagating.
    return try {
        // One generated id serves as trace id, chid and req_id, and it is also passed to buildUrl.
        val traceId = RequestIdGenerator.instance.generate()
        val chid = traceId
        val path = "/1/ai/video/special_effect/consume"
        val responseType = AIStudioApiResponseType.SPECIAL_EFFECT_CONSUME
        val executeType = AIStudioHttpClient.ExecuteType.GET_WST

        suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, params, traceId)
            val tracer: Tracer = ServiceLocator.getService()
            val startTime: Long
            val customMap: MutableMap<String, String>

            // Missing account fields are stored as empty strings, and the login state is stored as
            // "1" or "0".
            customMap = mutableMapOf<String, String>().apply {
                put("dim_7", AccountFacade.instance.getUid().orEmpty())
                put("dim_8", AccountFacade.instance.getSessionId().orEmpty())
                put("dim_9", if (AccountFacade.instance.isLoggedIn()) "1" else "0")
                put("timestamp", System.currentTimeMillis().toString())
            }

            var headerMap = mutableMapOf<String, String>()

            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headerMap = mutableMapOf<String, String>().apply {
                    put("x-wpk-bid", "")
                    put("x-wpk-traceid", "")
                    put("x-wpk-reqid", traceId)
                }
            }

            // The trace and root span are opened before startTime is taken, and the child span
            // attaches to span_as_req_root by name.
            tracer.startTrace("as_ai_editor_trace", traceId)
            tracer.startSpan("span_as_req_root")

            startTime = AppInfo.getTimestamp()

            customMap.apply {
                put("path", path)
                put("chid", chid)
                put("req_id", traceId)
                put("as_type", executeType.name)
                put("responseKind", responseType.name)
                // The host is recorded as AppInfo.hash of requestConfig.host, not as the raw host.
                put("as_host", AppInfo.hash(requestConfig.host))
            }

            tracer.addChildSpan("span_as_req", "span_as_req_root", customMap)

            val url = AIStudioHttpClient.buildUrl(requestConfig.host, path, traceId, requestConfig.urlParams)

            // POST_WST keeps the original map, while POST_COMMENT and POST_AS rebuild it with the
            // trace id. Any other type, GET_WST included, sends an empty map.
            params = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.buildRequestParams(traceId, params, requestConfig.sign.toString(), requestConfig.timestamp)
                }
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(traceId, params)
                else -> emptyMap()
            }

            val httpClient = DefaultHttpClient.instance
            val readTimeout = AIStudioHttpClient.readTimeout
            val connectTimeout = AIStudioHttpClient.connectTimeout

            // The branch depends on requestConfig.httpMethod, not on executeType.
            if (requestConfig.httpMethod == "POST") {
                httpClient.postWithCallback(url, params, headerMap, connectTimeout, readTimeout, SpecialEffectConsumeCallback(
                    traceId, tracer, customMap, startTime, continuation
                ))
            } else {
                val queryParamAdded = HashMap<String, String>()
                httpClient.getJsonAsync(url, queryParamAdded, connectTimeout, readTimeout, SpecialEffectConsumeRetryCallback(
                    traceId, tracer, customMap, startTime, continuation
                ));
            }
        } as SpecialEffectConsumeResponse
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // An exception with no message gives msg "null", because toString is called on the
        // nullable message.
        SpecialEffectConsumeResponse(code = -1, msg = e.message.toString())
    }
}
