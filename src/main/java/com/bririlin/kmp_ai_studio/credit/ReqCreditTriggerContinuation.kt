/*
 * Asks the credit scene endpoint to consume credit for a scene and returns its decoded response,
 * suspending until an HTTP callback resumes the coroutine. Inside the suspension it builds the
 * request config, URL and body from one fresh request id and opens a trace with a root span and a
 * "span_as_req" child span. It then sends either a POST with CreditTriggerPostCallback or a GET
 * with CreditTriggerRequestCallback, and those callbacks close the spans. After resuming, a
 * successful consumption pushes the new balance to ASCreditManager.
 */
package com.bririlin.kmp_ai_studio.credit

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.sendAsync
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

/**
 * Cancellation and fatal errors are rethrown; any other failure comes back as a response with code -1
 * and the exception message.
 */
internal suspend fun reqCreditTriggerContinuation(
    triggerScene: String,
    source: String?,
    sourceId: String?,
    uid: String,
): ASCreditResultResponse {
    // A null source or sourceId is sent as an empty string, so the map stays String to String.
    val params =
        mapOf(
            "scene" to triggerScene,
            "source" to (source.orEmpty()),
            "sourceId" to (sourceId.orEmpty()),
        )
    return try {
        val path = "/api/app/credit/scene"
        val responseType = AIStudioApiResponseType.CREDIT_SCENE_TRIGGER
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val data =
            suspendCancellableCoroutine<ASCreditResultResponse> { continuation ->
                val reqId = RequestIdGenerator.generate()
                val config = AIStudioHttpClient.createRequestConfig(executeType, path, params, reqId)
                val tracer = ServiceLocator.getService()
                // The callbacks receive this same map and add timing and result keys to it before
                // ending the span, so the start and end reports share it.
                val traceParams = LinkedHashMap<String, String>()
                // A missing uid or session id becomes an empty string, and login state is written
                // as "1" or "0".
                traceParams["dim_7"] = AccountFacade.uid ?: ""
                traceParams["dim_8"] = AccountFacade.sessionId ?: ""
                traceParams["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
                traceParams["timestamp"] = System.currentTimeMillis().toString()
                var headers = HashMap<String, String>()
                // Only these endpoints carry the wpk trace headers
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = reqId
                }
                tracer.startTrace("as_ai_editor_trace", reqId)
                tracer.startRootSpan("span_as_req_root")
                traceParams["path"] = path
                traceParams["chid"] = reqId
                traceParams["req_id"] = reqId
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = responseType.name
                traceParams["as_host"] = AppInfo.extractHost(config.host)
                val startTime = AppInfo.timestamp
                tracer.startChildSpan("span_as_req", "span_as_req_root", traceParams)
                val url = AIStudioHttpClient.buildUrl(config.host, path, reqId, config.urlParams)
                // executeType is fixed to POST_AS above, so the body comes from buildParams with
                // the request id.
                val body =
                    when (executeType) {
                        AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(reqId, params)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                            AIStudioHttpClient.buildRequestParams(reqId, params, config.sign.toString(), config.timestamp)
                        AIStudioHttpClient.ExecuteType.POST_WST -> params
                        else -> emptyMap()
                    }
                // A non-POST config goes through getJsonAsync, which is passed an empty map
                // instead of the body and headers built above.
                if (config.httpMethod == "POST") {
                    DefaultHttpClient.sendAsync(
                        url,
                        body,
                        headers,
                        AIStudioHttpClient.connectTimeout,
                        AIStudioHttpClient.readTimeout,
                        CreditTriggerPostCallback(reqId, tracer, traceParams, startTime, continuation),
                    )
                } else {
                    DefaultHttpClient.getJsonAsync(
                        url,
                        HashMap(),
                        AIStudioHttpClient.connectTimeout,
                        AIStudioHttpClient.readTimeout,
                        CreditTriggerRequestCallback(reqId, tracer, traceParams, startTime, continuation),
                    )
                }
            }
        // The balance syncs only when code is 0 and result is true. Code 0 with result false or
        // null, or a null totalAmount, leaves ASCreditManager untouched.
        if (data.code == 0 && data.data?.result == true) {
            data.data?.totalAmount?.let {
                ASCreditManager.updateTotalAmount(uid, it, triggerScene)
            }
        }
        data
    } catch (e: Exception) {
        // CancellationException is itself an Exception, so without this rethrow a cancelled caller
        // would get a -1 response instead of cancelling.
        if (e is CancellationException) throw e
        // e.message.toString() gives "null" when the exception has no message, for example a
        // transport failure with a null msg.
        ASCreditResultResponse(
            code = -1,
            msg = e.message.toString(),
        )
    }
}
