/*
 * Builds the body for the template feed endpoint from the caller's arguments, sends it through an
 * asynchronous HTTP client and suspends until a callback resumes the coroutine with a
 * TemplateFeedResponse. One generated chid ties together the request config, the URL, the trace
 * name and the trace map handed to the callback, which closes the span opened here. After the
 * reply arrives, a requested template missing from the list is inserted as a placeholder, and the
 * feed-level needClientDedup flag is copied onto each item. Failures other than cancellation come
 * back as a code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.TemplateFeedResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import app.network2.AppInfo
import network.RequestIdGenerator
import trace.ServiceLocator

// 模板信息流请求
internal suspend fun fetchTemplateFeed(
    platform: String?,
    enterFrom: String?,
    direction: String?,
    limit: Int,
    commentTime: String?,
    articleId: String?,
    lastLocation: String?,
    templateId: String?,
    tabId: String?,
    tabName: String?,
    reqExtras: Map<String, Any>?
): TemplateFeedResponse {
    // The six base keys are put in even when their value is null, while the keys added below are
    // only put in when non-null.
    val eleMap = mutableMapOf<String, Any?>(
        "platform" to platform,
        "enterFrom" to enterFrom,
        "direction" to direction,
        "limit" to limit,
        "commentTime" to commentTime,
        "articleId" to articleId
    )
    lastLocation?.also { eleMap["lastLocation"] = it }
    templateId?.also { eleMap["templateId"] = it }
    tabId?.also { eleMap["tabId"] = it }
    tabName?.also { eleMap["tabName"] = it }
    // Example: direction "ENTER" gives method "new", and any other value, null included, gives
    // "his".
    eleMap["method"] = if (direction == "ENTER") "new" else "his"

    // Extras go in last, so a key they share with the fields above, "method" included, replaces
    // the computed value.
    reqExtras?.also { eleMap.putAll(it) }
    return try {
        val url = "/api/app/template/v1/feed"
        val type = AIStudioApiResponseType.TEMPLATE_FEED
        val executeType = ExecuteType.POST_AS
        // Suspends until a callback resumes the continuation; an exception passed to
        // resumeWithException is rethrown here and handled by the catch blocks below.
        val result = suspendCancellableCoroutine<TemplateFeedResponse> { continuation ->
            val chid = RequestIdGenerator.generateId()
            val config = AIStudioHttpClient.createRequestConfig(executeType, url, eleMap, chid)
            val tracer = ServiceLocator.getService()

            // This map is filled here and then handed to the callback, which adds timing and
            // result fields before ending the span; a missing uid or session id is recorded as an
            // empty string.
            val tracemap: MutableMap<String, String> = mutableMapOf()
            tracemap["dim_7"] = AccountFacade.uid ?: ""
            tracemap["dim_8"] = AccountFacade.sessionId ?: ""
            tracemap["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
            tracemap["timestamp"] = System.currentTimeMillis().toString()
            var headers: MutableMap<String, String> = HashMap()
            if (url == "/api/app/v2/1/ai/image/query/function" || url == "/api/app/ai/content/recommon") {
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = chid
            }
            tracer.initTraceName("as_ai_editor_trace", chid)
            tracer.startRootSpan("span_as_req_root")
            tracemap["path"] = url
            tracemap["chid"] = chid
            tracemap["req_id"] = chid
            tracemap["as_type"] = executeType.name
            tracemap["responseKind"] = type.name
            tracemap["as_host"] = AppInfo.hash(config.host)
            // The callback subtracts this from its own timestamp to report the request cost.
            val startTime = AppInfo.getTimestamp()
            tracer.addChildSpan("span_as_req", "span_as_req_root", tracemap)
            val fullUrl = AIStudioHttpClient.buildUrl(config.host, url, chid, config.urlParams)
            val params: Map<String, Any?> =
                when (executeType) {
                    ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, eleMap)
                    ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                        chid,
                        eleMap,
                        config.sign.toString(),
                        config.timestamp
                    )

                    ExecuteType.POST_WST -> eleMap
                    else -> emptyMap()
                }
            val readTimeout: Int = AIStudioHttpClient.getReadTimeout()
            val connectTimeout: Int = AIStudioHttpClient.getConnectTimeout()
            // A POST config sends the built params and headers; any other method issues a JSON GET
            // with no body and an empty header map, through a different callback class.
            if (config.httpMethod == "POST") {
                val internalCallback = TemplateFeedRequestCallback(chid, tracer, tracemap, startTime, continuation)
                DefaultHttpClient.sendAsync(fullUrl, params, headers, connectTimeout, readTimeout, internalCallback)
            } else {
                val internalCallback = TemplateFeedRetryCallback(chid, tracer, tracemap, startTime, continuation)
                DefaultHttpClient.getJsonAsync(fullUrl, HashMap<String, String>(), connectTimeout, readTimeout, internalCallback)
            }
        }
        // Example: templateId "t1" with code 0 and a list lacking id "t1" gets a placeholder with
        // id "t1" and status "2" at index 0; a null list is left alone, because the none check
        // then yields null rather than true.
        if (templateId != null && templateId.isNotEmpty() && result.code == 0) {
            // 没有对应服务端刷出来的“templateId”，则由客户端插入一个
            val validData: MutableList<ASHomeIdeaTemplateData>? = result.data?.list
            if (validData?.none { it.id == templateId } == true) {
                val clientTemplate = ASHomeIdeaTemplateData()
                clientTemplate.id = templateId
                clientTemplate.status = "2"
                validData.add(0, clientTemplate)
            }
        }
        // 将服务端返回的 needClientDedup 透传到每一项
        result.data?.list?.forEach { data ->
            data.needClientDedup = result?.data?.needClientDedup
        }
        result
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Any other failure, including a thrown callback exception, is turned into a
        // code -1 response rather than rethrown.
        TemplateFeedResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
