/*
 * Suspends the caller while one credit reward status request is sent, and returns the decoded
 * response. Inside the suspension it collects account dimensions into a params map, starts a
 * trace, a root span and the "span_as_req" child span, and then sends the request.
 * CreditRewardStatusCallback resumes the coroutine with a response or an exception. After it
 * resumes, a successful response gets its totalAmount overwritten from ASCreditManager. Any
 * non-cancellation failure is folded into a code -1 response instead of being thrown.
 */
package com.bririlin.kmp_ai_studio.credit

import com.bririlin.kmp_ai_studio.http.sendAsync
import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import trace.ServiceLocator
import network.RequestIdGenerator
import app.network2.AppInfo as TimeUtils

/**
 * 获取场景奖励状态
 *
 * @param triggerScene 触发场景
 * @param sourceId 场景Id
 * @param uid 用户Id
 * @return 返回结果（异常时 code 为 -1）
 */
suspend fun reqCreditRewardStatus(triggerScene: String, sourceId: String, uid:String): ASCreditResultResponse {
    // Cancellation is rethrown to the caller; every other Throwable, including a failed cast,
    // becomes a response with code -1.
    return try {
        // These two entries feed both createRequestConfig and the request body built below.
        val as_params: Map<String, String> = mapOf("scene" to triggerScene, "sourceId" to sourceId)
        val responseType: AIStudioApiResponseType = AIStudioApiResponseType.CREDIT_REWARD_STATUS
        val executeType: AIStudioHttpClient.ExecuteType = AIStudioHttpClient.ExecuteType.POST_AS
        val path: String = "/api/app/credit/scene/rewardStatus"
        val resp =
            suspendCancellableCoroutine<Any?> { continuation ->
                val requestId = RequestIdGenerator.generate()
                val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, as_params, requestId)
                val tracer = ServiceLocator.getService()
                val params = mutableMapOf<String, String>()
                val accountInfo = AccountFacade
                val appuid: String? = accountInfo.uid
                val sessionId: String? = accountInfo.sessionId
                val islogin = accountInfo.isLoggedIn

                // A missing uid or session id is stored as an empty string, and login state is
                // stored as "1" or "0".
                params["dim_7"] = appuid ?: ""
                params["dim_8"] = sessionId ?: ""
                params["dim_9"] = (if (islogin) "1" else "0")
                params["timestamp"] = (System.currentTimeMillis()).toString()
                // 仅这两个接口附带追踪请求头
                val headers = HashMap<String, String>()
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = requestId
                }
                // The trace and root span must exist before addChildSpan runs, because the
                // callback later ends "span_as_req" and the task on every path it takes.
                tracer.startTrace("as_ai_editor_trace", requestId)
                tracer.startRootSpan("span_as_req_root")
                params["path"] = path
                params["chid"] = requestId
                params["req_id"] = requestId
                params["as_type"] = executeType.name
                params["responseKind"] = (responseType.name)
                params["as_host"] = (TimeUtils.hash(requestConfig.host))
                // The ascost value is measured from this point, after trace setup, until the
                // callback runs.
                val startTime = (TimeUtils.getCurrentTimeStamp())
                // This same mutable map instance is passed to the callback, which adds timing,
                // status and error entries before it ends the span.
                tracer.addChildSpan("span_as_req", "span_as_req_root", params)
                val url = AIStudioHttpClient.buildUrl(
                    requestConfig.host,
                    path,
                    requestId,
                    requestConfig.urlParams
                )
                // executeType is fixed to POST_AS above, so the body comes from buildParams. The
                // other branches only apply to other types.
                val params2 = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(requestId, as_params)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                        requestId, as_params, requestConfig.sign.toString(), requestConfig.timestamp
                    )
                    AIStudioHttpClient.ExecuteType.POST_WST -> as_params
                    else -> emptyMap()
                }
                val httpClient = DefaultHttpClient
                val ct = AIStudioHttpClient.connectTimeout
                val st = AIStudioHttpClient.readTimeout
                // requestConfig decides the method. POST sends params2 with the headers map. Any
                // other method issues getJsonAsync with an empty header map and no body. Both
                // routes resume through the same callback type.
                if (requestConfig.httpMethod == "POST") {
                    httpClient.sendAsync(
                        url, params2, headers, ct, st,
                        CreditRewardStatusCallback(requestId, tracer, params, startTime, continuation)
                    )
                } else {
                    val headers2 = HashMap<String, String>()
                    httpClient.getJsonAsync(
                        url, headers2, ct, st,
                        CreditRewardStatusCallback(
                            requestId, tracer, params, startTime, continuation
                        )
                    )
                }
            } as ASCreditResultResponse

        // 更新积分总额
        if(resp.code == 0 && resp.data != null)
        {
            resp.data!!.totalAmount = ASCreditManager.getTotalAmount(uid)
        }

        return resp
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // A null message becomes the text "null". For example, a transport failure with no message
        // resolves to code -1 and msg "null".
        ASCreditResultResponse(-1, e.message.toString())
    }
}
