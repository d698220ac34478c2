/*
 * Runs one recommend-feed request as a suspending call. It wraps the callback-based
 * DefaultHttpClient in suspendCancellableCoroutine and hands the continuation to a callback
 * object, which resumes it. Before sending, it builds a request config, opens a trace with a root
 * span and a child span named span_as_req, and fills the map rctx with account and request fields.
 * The callback receives rctx and the start timestamp along with the continuation. The resumed
 * value is cast to RecommendListResponse, and each of its items gets the list-level dedup flag.
 * Any exception comes back as a response with a negative code and null data instead of
 * propagating.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * This one constant drives the config, the trace fields, the URL and the header switch, so
 * changing it affects all four.
 */
private const val RECOMMEND_FEED_PATH = "/api/app/channel/v1/recommend/feed"

/**
 * params goes both to createRequestConfig as extraParams and to the body builder. The function
 * returns a response in every case, so callers inspect code rather than catching.
 */
internal suspend fun fetchRecommendList(params: Map<String, Any>): RecommendListResponse {
    return try {
        val result = suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val commType = AIStudioApiResponseType.RECOMMEND_LIST
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            // One generated id is reused as the request id, chid, trace id, req_id field and reqid
            // header value, so all of them carry the same string.
            val requestId = RequestIdGenerator.generate()
            val cfg = AIStudioHttpClient.createRequestConfig(
                type = executeType,
                path = RECOMMEND_FEED_PATH,
                extraParams = params,
                realUrl = requestId
            )
            val tracer = ServiceLocator.getService()
            // rctx is handed to the callback as its params map, so every field put here travels
            // with the request until the callback finishes. A missing uid or session id is stored
            // as an empty string.
            val rctx = mutableMapOf<String?, String>()
            val account = AccountFacade
            rctx["dim_7"] = account.getUid() ?: ""
            rctx["dim_8"] = account.getSessionId() ?: ""
            rctx["dim_9"] = if (account.isLoggedIn()) "1" else "0"
            rctx["timestamp"] = System.currentTimeMillis().toString()

            val nodeHeaders = HashMap<String, String>()
            when (RECOMMEND_FEED_PATH) {
                "/api/app/v2/1/ai/image/query/function",
                "/api/app/ai/content/recommon" -> {
                    nodeHeaders["x-wpk-bid"] = ""
                    nodeHeaders["x-wpk-traceid"] = ""
                    nodeHeaders["x-wpk-reqid"] = requestId
                }
            }
            // The trace, the root span and the child span are opened in this order, with the child
            // named after its parent. span_as_req is the name that the callbacks in this package
            // later end.
            tracer.startTrace(
                "as_ai_editor_trace",
                requestId,
            )
            tracer.startRootSpan("span_as_req_root")
            rctx["path"] = RECOMMEND_FEED_PATH
            rctx["chid"] = requestId
            rctx["req_id"] = requestId
            rctx["as_type"] = executeType.name
            rctx["responseKind"] = commType.name
            rctx["as_host"] = AppInfo.hash(cfg.host)
            // ts is read just before sending. The callbacks subtract it from the time at
            // completion to get ascost, so ts 1000 and completion at 1350 give "350".
            val ts = AppInfo.getTimestamp()
            tracer.addChildSpan("span_as_req", "span_as_req_root", rctx)

            val url = AIStudioHttpClient.buildUrl(
                host = cfg.host,
                path = RECOMMEND_FEED_PATH,
                chid = requestId,
                urlParams = cfg.urlParams
            )
            // executeType is fixed to POST_AS above, so the body always comes from buildParams
            // here.
            val postParamsMap = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    AIStudioHttpClient.buildParams(requestId, params)
                }
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.buildRequestParams(requestId, params, cfg.sign.toString(), cfg.timestamp)
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap<String, Any>()
            }

            // The HTTP method in cfg, not executeType, picks the branch. POST sends the built body
            // and nodeHeaders, while the GET branch sends neither the body nor those headers.
            if (cfg.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url = url,
                    params = postParamsMap,
                    headers = nodeHeaders,
                    connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                    readTimeout = AIStudioHttpClient.getReadTimeout(),
                    callback = RecommendFetchCallback(
                        reqId = requestId,
                        tracer = tracer,
                        params = rctx,
                        startTime = ts,
                        continuation = continuation,
                    )
                )
            } else {
                DefaultHttpClient.getJsonAsync(
                    url = url,
                    headers = HashMap(),
                    connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                    readTimeout = AIStudioHttpClient.getReadTimeout(),
                    callback = RecommendFetchAltCallback(
                        reqId = requestId,
                        tracer = tracer,
                        params = rctx,
                        startTime = ts,
                        continuation = continuation,
                    )
                )
            }
        } as RecommendListResponse

        // Copy the data-level needClientDedup flag onto each item
        result.data?.let { data ->
            data.list?.forEach { item ->
                item.needClientDedup = data.needClientDedup
            }
        }

        result
    } catch (e: NetworkException) {
        // A NetworkException maps to -2. Because of toString(), a null message becomes the text
        // "null" here.
        RecommendListResponse(code = -2, msg = e.message.toString(), data = null)
    } catch (e: Throwable) {
        // Anything else, including a failed cast of the resumed value, maps to -1, with a default
        // message when the exception has none.
        RecommendListResponse(code = -1, msg = e.message ?: "Network error", data = null)
    }
}
