/*
 * Sends a request to the video remain path with biz_id "quark_ai" and suspends until a callback
 * resumes with a decoded SpecialEffectConsumeResponse. Setup follows pushUpdateDevice: one
 * generated chid, a trace with a root span and a child span, and a shared traceDimens map. The
 * responses are handled by QueryRemainPostCallback or QueryRemainGetCallback, which receive that
 * map, the tracer, the start time and the continuation. Any failure except cancellation returns a
 * response with code -1.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

internal suspend fun queryAIVideoRemain(
): SpecialEffectConsumeResponse {
    return try {
        val path = "/1/ai/video/query/remain"
        val responseType = AIStudioApiResponseType.AI_VIDEO_QUERY_REMAIN
        // With GET_WST, the when below falls to its else branch, so requestParams is an empty map.
        val executeType = ExecuteType.GET_WST
        val chid = RequestIdGenerator.generate()
        val params = mapOf(
            "biz_id" to "quark_ai"
        )
        // 客户端配置
        val config = AIStudioHttpClient.createRequestConfig(
            type = executeType,
            path = path,
            extraParams = params,
            realUrl = chid
        )
        // trace
        val tracer = ServiceLocator.getService()
        val traceDimens = mutableMapOf<String, String?>()
        traceDimens["dim_7"] = AccountFacade.uid.orEmpty()
        traceDimens["dim_8"] = AccountFacade.sessionId.orEmpty()
        traceDimens["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
        traceDimens["timestamp"] = System.currentTimeMillis().toString()
        var addHeads = HashMap<String, String>()
        if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
            addHeads = HashMap<String, String>()
            addHeads["x-wpk-bid"] = ""
            addHeads["x-wpk-traceid"] = ""
            addHeads["x-wpk-reqid"] = chid
        }
        tracer.initTraceName("as_ai_editor_trace", chid)
        tracer.startRootSpan("span_as_req_root")
        traceDimens["path"] = path
        traceDimens["chid"] = chid
        traceDimens["req_id"] = chid
        traceDimens["as_type"] = executeType.name
        traceDimens["responseKind"] = responseType.name
        traceDimens["as_host"] = AppInfo.hash(config.host)
        // This is passed into the callback so it measures ascost from the same start point as the
        // child span.
        val startTime = AppInfo.timestamp
        tracer.addChildSpan("span_as_req", "span_as_req_root", traceDimens)
        val url = AIStudioHttpClient.buildUrl(
            host = config.host,
            path = path,
            chid = chid,
            urlParams = config.urlParams
        )

        // 请求参数
        val requestParams = when (executeType) {
            ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, params)
            ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                chid, params,
                config.sign.toString(), config.timestamp
            )

            ExecuteType.POST_WST -> params
            else -> emptyMap()
        }
        // The callback is chosen by config.httpMethod, not by executeType. Both callbacks get the
        // same traceDimens map and keep filling it after the child span was opened with it.
        suspendCancellableCoroutine<SpecialEffectConsumeResponse> { continuation ->
            if (config.httpMethod == "POST") {
                DefaultHttpClient.instance.sendAsync(
                    url,
                    requestParams,
                    addHeads,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    QueryRemainPostCallback(chid, tracer, traceDimens, startTime, continuation)
                )
            } else {
                // The GET branch uses a new empty header map instead of addHeads and sends no
                // requestParams; request data travels only in url.
                val headers = HashMap<String, String>()
                DefaultHttpClient.instance.getJsonAsync(
                    url,
                    headers,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    QueryRemainGetCallback(chid, tracer, traceDimens, startTime, continuation)
                )
            }
        }
    } catch (e: CancellationException) {
        // This must stay before the Throwable catch so that cancellation propagates instead of
        // becoming a -1 response.
        throw e
    } catch (e: Throwable) {
        // Exceptions that the callbacks raise through resumeWithException (HTTP status, decode or
        // transport) end up here as code -1 with the exception message.
        SpecialEffectConsumeResponse(-1, e.message.toString())
    }
}
