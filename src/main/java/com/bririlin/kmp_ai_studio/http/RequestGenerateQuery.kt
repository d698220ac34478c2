/*
 * Builds a text-to-image or text-to-video generation request, sends it through DefaultHttpClient
 * and suspends until a callback resumes with the decoded response. The body merges caller params
 * with the queries, and the endpoint and response kind follow isImage. A trace with a root span
 * and a child request span is opened before sending, and the callback closes both. The HTTP method
 * from the request config chooses between a POST with trace headers and a GET without them.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.task.AsyncGenConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

/**
 * Returns a response rather than throwing, except on cancellation: any other failure before or
 * during the request becomes a response with an error code and message.
 */
suspend fun requestGenerate(
    params: Map<String, Any?>?,
    ori_query: String?,
    query: String?,
    scene: String?,
    actCode: String?,
    isImage: Boolean,
    req_id: String? = null,
    bid: String? = null,
    traceId: String? = null
): MellaZoGenerateResponse {
    // Copies params into a new map, so the caller's map is left unchanged; ori_query and query
    // then overwrite any same-named keys, even with null.
    val latestParams = params?.toMutableMap() ?: mutableMapOf()
    latestParams["ori_query"] = ori_query
    latestParams["query"] = query
    var requestData = mutableMapOf<String, Any?>(
        "scene" to scene,
        "query" to query,
        "params" to latestParams
    )
    // act_code is added only when non-null, and use_async only when async generation is enabled;
    // otherwise the body has neither key.
    actCode?.let { requestData["act_code"] = it }
    if (AsyncGenConfig.asyncGenTaskEnabled) {
        requestData["use_async"] = true
    }
    // Cancellation is rethrown; a network exception keeps its HTTP code; every other throwable,
    // including a parse error, maps to code -1.
    return try {
        // Credit refresh runs inside the try, so if it throws no request is sent and the catch
        // below maps the error to a response.
        ASCreditManager.refreshCredit()
        val path = if (isImage) {
            "/api/app/v2/1/ai/image/query/function"
        } else {
            "/api/app/v2/1/ai/video/query/function"
        }
        val responseKind = if (isImage) {
            AIStudioApiResponseType.TXT_TO_IMG
        } else {
            AIStudioApiResponseType.TXT_IMAGE_TO_VIDEO
        }
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // The same id serves as chid and req_id in the trace map, as the reqid header and in URL
        // building; traceKey falls back to it when no traceId is given.
        val chid = req_id ?: RequestIdGenerator.instance.newRequestId()
        val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, requestData, chid)
        val traceKey = traceId ?: chid
        val tracer = ServiceLocator.getService()
        val map = mutableMapOf<String, String?>()
        AccountFacade.instance.let { entity ->
            map["dim_7"] = entity.uid ?: ""
            map["dim_8"] = entity.sessionId ?: ""
            map["dim_9"] = if (entity.isLoggedIn()) "1" else "0"
        }
        map["timestamp"] = System.currentTimeMillis().toString()
        // Trace headers are only sent to these two endpoints
        val apiHeaders: MutableMap<String, String> =
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                mutableMapOf(
                    "x-wpk-bid" to (bid ?: ""),
                    "x-wpk-traceid" to (traceId ?: ""),
                    "x-wpk-reqid" to chid
                )
            } else {
                mutableMapOf()
            }
        val traceSpan = "span_as_req"
        // The trace name is set and the root span started before the child span is added under it;
        // the callback later ends the child span and the trace.
        tracer.initTraceName("as_ai_editor_trace", traceKey)
        tracer.startRootSpan("span_as_req_root")

        map.apply {
            this["path"] = path
            this["chid"] = chid
            this["req_id"] = chid
            this["as_type"] = executeType.name
            this["responseKind"] = responseKind.name
            this["as_host"] = AppInfo.hash(requestConfig.host)
        }
        // Taken just before sending, so ascost measures the time until the callback starts
        // running, not the setup above.
        val startTime = AppInfo.getTimestamp()
        tracer.addChildSpan(traceSpan, "span_as_req_root", map)
        val url =
            AIStudioHttpClient.buildUrl(
                requestConfig.host,
                path,
                chid,
                requestConfig.urlParams
            )
        // executeType is fixed to POST_AS above, so the body comes from buildParams; postData is
        // used only on the POST branch.
        val postData = when (executeType) {
            AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                chid,
                requestData,
                requestConfig.sign.toString(),
                requestConfig.timestamp
            )

            AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(
                chid,
                requestData
            )

            AIStudioHttpClient.ExecuteType.POST_WST -> requestData
            else -> emptyMap()
        }
        return suspendCancellableCoroutine { cont ->
            if (requestConfig.httpMethod == "POST") {
                DefaultHttpClient.instance.sendAsync(
                    url,
                    postData,
                    apiHeaders,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    PostGenerateCallback(
                        chid,
                        tracer,
                        map,
                        startTime,
                        cont
                    )
                )
            } else {
                // The GET branch sends no body and an empty header map, so apiHeaders are never
                // sent there.
                val getHeaders = mutableMapOf<String, String>()
                DefaultHttpClient.instance.getJsonAsync(
                    url,
                    getHeaders,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    OtherGenerateCallback(
                        chid,
                        tracer,
                        map,
                        startTime,
                        cont
                    )
                )
            }
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        if (e is NetworkException) {
            // For example, a GET answered with status 404 resumes with NetworkException(404) and
            // yields code 404, while the plain Exception from onFailure falls to the -1 branch.
            MellaZoGenerateResponse(code = e.code, msg = "网络异常，请检查后重试")
        } else {
            MellaZoGenerateResponse(code = -1, msg = "不符合平台规范，请修改后重试")
        }
    }
}
