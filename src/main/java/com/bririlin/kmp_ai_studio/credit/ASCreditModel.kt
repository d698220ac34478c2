package com.bririlin.kmp_ai_studio.credit

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import com.bririlin.kmp_ai_studio.http.data.ASCreditSceneListResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * Wraps the credit endpoints as suspend calls and pushes successful results into ASCreditManager;
 * both methods return a response object and never throw to the caller.
 */
class ASCreditModel {
    
    suspend fun reqCreditSceneList(): ASCreditSceneListResponse {
        // Any failure, including HTTP errors, parse errors and cancellation of the coroutine, is
        // caught below and turned into a response with code -1 and the exception message.
        return try {
            val response = suspendCancellableCoroutine<ASCreditSceneListResponse> { continuation ->
                val apiResponseType = AIStudioApiResponseType.CREDIT_SCENE_LIST
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val params = emptyMap<String, String>()
                val uriKey = "/api/app/credit/scene/list"
                
                val requestId = RequestIdGenerator.generate()
                val client = AIStudioHttpClient
                val requestConfig = client.createRequestConfig(executeType, uriKey, params, requestId)
                
                val tracer = ServiceLocator.getService()
                val baseTrace = mutableMapOf<String, String>().apply {
                    put("dim_7", AccountFacade.getUid() ?: "")
                    put("dim_8", AccountFacade.getSessionId() ?: "")
                    put("dim_9", if (AccountFacade.isLoggedIn()) "1" else "0")
                    put("timestamp", System.currentTimeMillis().toString())
                }
                
                // This uriKey is a fixed literal that matches neither path, so the x-wpk headers
                // are never added here and the POST headers are always empty.
                val headers = if (uriKey == "/api/app/v2/1/ai/image/query/function" || uriKey == "/api/app/ai/content/recommon") {
                    HashMap<String, String>().apply {
                        put("x-wpk-bid", "")
                        put("x-wpk-traceid", "")
                        put("x-wpk-reqid", requestId)
                    }
                } else {
                    HashMap()
                }
                
                // The trace and root span are opened before the child span; each callback closes
                // the child span and the trace exactly once on every outcome.
                tracer.startTrace("as_ai_editor_trace", requestId)
                tracer.startSpan("span_as_req_root")
                
                baseTrace["path"] = uriKey
                baseTrace["chid"] = requestId
                baseTrace["req_id"] = requestId
                baseTrace["as_type"] = executeType.name
                baseTrace["responseKind"] = apiResponseType.name
                // The host is recorded only as a hash, not as the raw value.
                baseTrace["as_host"] = AppInfo.hash(requestConfig.host)
                
                // The start time is taken right before the child span starts, so "ascost" in the
                // callbacks covers only the network round trip.
                val startTime = AppInfo.getTimestamp()
                tracer.startChildSpan("span_as_req", "span_as_req_root", baseTrace)
                
                val uri = client.buildUrl(requestConfig.host, uriKey, requestId, requestConfig.urlParams)
                
                // POST_AS is fixed above, so only buildParams runs; the other branches matter if
                // executeType changes.
                val requestParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> client.buildParams(requestId, params)
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildRequestParams(requestId, params, requestConfig.sign.toString(), requestConfig.timestamp)
                    else -> emptyMap()
                }
                
                val httpClient = DefaultHttpClient
                val readTimeout = client.readTimeout
                val connectTimeout = client.connectTimeout
                
                // Only a "POST" config sends the params and headers; any other method goes through
                // getJsonAsync with fresh empty headers and no params.
                if (requestConfig.httpMethod == "POST") {
                    val callback = CreditSceneListCallback(requestId, tracer, baseTrace, startTime, continuation)
                    httpClient.sendAsync(uri, requestParams, headers, connectTimeout, readTimeout, callback)
                } else {
                    val headers = HashMap<String, String>()
                    val callback = CreditSceneListRetryCallback(requestId, tracer, baseTrace, startTime, continuation)
                    httpClient.getJsonAsync(uri, headers, connectTimeout, readTimeout, callback)
                }
            }
            // 成功获取列表后，同步到manager
            if (response.code == 0 && response.data != null) {
                response.data.forEach { scene ->
                    ASCreditManager.updateSceneCredit(scene.sceneKey(), scene.credit())
                }
            }
            response
        } catch (e: Throwable) {
            // 错误时通过统一的响应对象携带
            ASCreditSceneListResponse(-1, e.message.toString())
        }
    }
    
    /**
     * uid is used only as the key for the manager update; the request itself carries no uid
     * parameter.
     */
    suspend fun reqCreditTotal(uid: String): ASCreditResultResponse {
        return try {
            val response = suspendCancellableCoroutine<ASCreditResultResponse> { continuation ->
                val apiResponseType = AIStudioApiResponseType.CREDIT_TOTAL
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val params = emptyMap<String, String>()
                val uriKey = "/api/app/credit/total"
                
                val requestId = RequestIdGenerator.generate()
                val client = AIStudioHttpClient
                val requestConfig = client.createRequestConfig(executeType, uriKey, params, requestId)
                
                val tracer = ServiceLocator.getService()
                val baseTrace = mutableMapOf<String, String>().apply {
                    put("dim_7", AccountFacade.getUid() ?: "")
                    put("dim_8", AccountFacade.getSessionId() ?: "")
                    put("dim_9", if (AccountFacade.isLoggedIn()) "1" else "0")
                    put("timestamp", System.currentTimeMillis().toString())
                }
                
                val headers = if (uriKey == "/api/app/v2/1/ai/image/query/function" || uriKey == "/api/app/ai/content/recommon") {
                    HashMap<String, String>().apply {
                        put("x-wpk-bid", "")
                        put("x-wpk-traceid", "")
                        put("x-wpk-reqid", requestId)
                    }
                } else {
                    HashMap()
                }
                
                tracer.startTrace("as_ai_editor_trace", requestId)
                tracer.startSpan("span_as_req_root")
                
                baseTrace["path"] = uriKey
                baseTrace["chid"] = requestId
                baseTrace["req_id"] = requestId
                baseTrace["as_type"] = executeType.name
                baseTrace["responseKind"] = apiResponseType.name
                baseTrace["as_host"] = AppInfo.hash(requestConfig.host)
                
                val startTime = AppInfo.getTimestamp()
                tracer.startChildSpan("span_as_req", "span_as_req_root", baseTrace)
                
                val uri = client.buildUrl(requestConfig.host, uriKey, requestId, requestConfig.urlParams)
                
                val requestParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> client.buildParams(requestId, params)
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildRequestParams(requestId, params, requestConfig.sign.toString(), requestConfig.timestamp)
                    else -> emptyMap()
                }
                
                val httpClient = DefaultHttpClient
                val readTimeout = client.readTimeout
                val connectTimeout = client.connectTimeout
                
                if (requestConfig.httpMethod == "POST") {
                    val callback = CreditTotalCallback(requestId, tracer, baseTrace, startTime, continuation)
                    httpClient.sendAsync(uri, requestParams, headers, connectTimeout, readTimeout, callback)
                } else {
                    val headers = HashMap<String, String>()
                    val callback = CreditTotalRetryCallback(requestId, tracer, baseTrace, startTime, continuation)
                    httpClient.getJsonAsync(uri, headers, connectTimeout, readTimeout, callback)
                }
            }
            // 成功获取总额后，标记并同步到manager
            if (response.code == 0 && response.data != null) {
                // A null totalAmount skips both the updated flag and the manager sync, even with
                // code 0.
                response.data.totalAmount()?.let { totalAmount ->
                    val amount = totalAmount.toLong()
                    // The flag is set before the manager update, so a consumer of the returned
                    // data sees it as updated.
                    response.data.setAmountUpdated(true)
                    ASCreditManager.updateCredit(uid, amount, "totalAmount")
                }
            }
            response
        } catch (e: Throwable) {
            // 错误时通过统一的响应对象携带
            ASCreditResultResponse(-1, e.message.toString())
        }
    }
}
