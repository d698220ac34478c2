/*
 * Asks an app worker over the JS SDK whether a web window's page load should be intercepted, and
 * hands the answer to a per-request callback. intercept builds app state for the URL, records a
 * start time and callback under a millisecond-based id, dispatches the query and schedules
 * cancelIntercept after 150 ms. Whichever of onInterceptResult or that timeout finds the request
 * still pending removes it, calls the callback and reports a detail code to the worker. A positive
 * result sets lastLoadTime, which opens a 400 ms window in which new requests return true without
 * being sent.
 */
package app.webview.intercept

import android.text.TextUtils
import app.adrequest.DeeplinkRegistrar
import app.torvevio.intercept.InterceptResult
import app.search3.SearchParamHelper
import app.state.AppStateCollector
import app.video2.WebWindowSourceNames
import com.uc.base.jssdk.DispatchType
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object WebViewUrlInterceptor {
    private val pendingStartTimes = ConcurrentHashMap<String, Long>()
    private val pendingCallbacks = ConcurrentHashMap<String, InterceptCallback>()
    /**
     * Set only when a result says to intercept; zero until then, so the first request is never
     * debounced.
     */
    private var lastLoadTime: Long = 0

    fun interface InterceptCallback {
        fun onResult(isIntercept: Boolean, targetUrl: String?, videoContainerId: String?)
    }

    /**
     * Returns false when the load is not eligible (no channel URL, non-network or registered
     * deeplink URL, history or bookmark without a target, no app state), and true once the query
     * is handed off or debounced.
     */
    fun intercept(params: WebWindowParams, callback: InterceptCallback): Boolean {
        val url = params.channel ?: return false
        if (!URLUtil.isNetworkUrl(url) || DeeplinkRegistrar.getInstance().isQkUrl(url)) {
            return false
        }
        val sourceType = params.sourceType
        if ((sourceType == WebWindowParams.SOURCE_HISTORY || sourceType == WebWindowParams.SOURCE_BOOKMARK) && params.bizCallback?.target == null) {
            return false
        }
        val pageOpenSource = WebWindowSourceNames.getSourceNames(sourceType)[0] ?: ""

        // 业务参数构建
        val appState = getEnrichedAppState(params, url) ?: return false

        // 防抖检查 (Anti-shake)
        val interval = System.currentTimeMillis() - lastLoadTime
        // Example: a request 250 ms after an intercepted load returns true with no dispatch and no
        // callback registered, so its onResult never runs; an interval of 0 ms falls outside the
        // range and proceeds.
        if (interval in 1..400) {
            return true // 丢弃过快请求
        }

        // 请求标识构建与记录
        val startTime = System.currentTimeMillis()
        // Two requests in the same millisecond share an id, and the second replaces the first's
        // start time and callback.
        val reqId = startTime.toString()

        pendingStartTimes.put(reqId, startTime)
        pendingCallbacks.put(reqId, callback)

        // 数据创建：向 APP_WORKER 派发消息，超时后取消拦截
        try {
            val data = JSONObject().apply {

                put("pageUrl", url)
                put("params", JSONObject().apply {
                    putOpt("pageOpenSource", pageOpenSource)
                    putOpt("openSourceWebViewId", "-1")
                    putOpt("reqID", reqId)
                    putOpt("appState", JSONObject().apply {
                        put("url_loading_intercept", appState)
                    })
                }
                )
                // The JS callback reports back with this reqID; the URL goes through
                // JSONObject.quote as a quoted literal, while reqId and pageOpenSource sit inside
                // single quotes as they are.
                put(
                    "callback",
                    "function(result,code,targetUrl,videoContainerId)" + "{" + "window.ucapi.invoke('web.shouldInterceptLoadUrlResult',"
                            + "{result:result,code:code,reqID:'${reqId}',pageUrl:${JSONObject.quote(url)},pageOpenSource:'${pageOpenSource}',targetUrl:targetUrl,videoContainerId:videoContainerId});" + "}"
                )
            }

            System.currentTimeMillis()
            JsSdkManager.getInstance().dispatchEvent(DispatchType.APP_WORKER, "EVT_Global_On_WebView_ShouldInterceptLoadUrl", data)
            // This delayed cancelIntercept is the 150 ms timeout; it does nothing if
            // onInterceptResult already removed the request.
            ThreadManager.postDelayed(2, {
                cancelIntercept(reqId, url)
            }, 150)
        } catch (ignored: Exception) {
        }

        return true
    }

    /**
     * For ordinary sources, asks AppStateCollector for url_loading_intercept data and keeps the
     * URL's entry only if it is a web video; for history and bookmark, builds the entry from the
     * callback target. Null makes intercept return false.
     */
    private fun getEnrichedAppState(params: WebWindowParams, url: String): JSONObject? {
        var appState: JSONObject? = null
        val sourceType = params.sourceType
        if (sourceType != WebWindowParams.SOURCE_HISTORY && sourceType != WebWindowParams.SOURCE_BOOKMARK) {
            val x = com.alibaba.fastjson.JSONObject().also { it.put("url_loading_intercept", true) }

            val y = AppStateCollector.getInstance().convertJson(x)
            appState = y

            if (y != null && y.opt("url_loading_intercept") is JSONObject) {
                val s = y.opt("url_loading_intercept") as JSONObject

                var urlDict2: JSONObject? = null
                try {
                    var urlDict1 = s.optJSONObject(url)
                    if (urlDict1 == null) {
                        urlDict1 = s.optJSONObject(URLUtil.normalizeUrl(url))
                    }
                    if (urlDict1 != null) {
                        urlDict2 = SearchParamHelper.mergeSourceIdData(urlDict1, s)
                        var biz = urlDict2?.optString("biz")
                        val videoId = urlDict2?.optString("videoid")
                        if (TextUtils.isEmpty(biz)) {
                            biz = urlDict2?.optString("bizType")
                        }
                        // Example: an empty biz with bizType webvideo keeps the entry; biz news
                        // with no videoid drops it, so the method returns null.
                        if (!TextUtils.equals(biz, "webvideo") && TextUtils.isEmpty(videoId)) {
                            urlDict2 = null
                        }
                    }
                } catch (ignored: Exception) {
                    urlDict2 = null
                }

                if (urlDict2 != null) {
                    val obj = JSONObject()
                    obj.put(url, urlDict2)
                    appState = obj
                } else {
                    appState = null
                }
            }
        } else {
            // From intercept this is reached only with a non-null target, since those sources
            // without one already returned false.
            val t = params.bizCallback?.target
            if (t != null) {
                t.updateFrom(params)
                val jsonObject = t.toJson()
                if (jsonObject != null) {
                    // The target's JSON gets blank hid and pos, biz set to webvideo, and its page
                    // type and scene added before being keyed by the URL.
                    jsonObject.put("hid", "")
                    jsonObject.put("pos", "")
                    jsonObject.put("biz", "webvideo")
                    jsonObject.put("page_type", t.pageType)
                    jsonObject.put("writter", t.scene)
                    val obj = JSONObject()
                    obj.put(url, jsonObject)
                    appState = obj
                }
            }
        }
        return appState
    }

    /**
     * Completes a pending intercept request with the worker's result.
     */
    @JvmStatic
    fun onInterceptResult(result: InterceptResult) {
        pendingStartTimes.toString()
        result.toString()

        // No start time means the timeout already handled this id or the id is unknown, so the
        // late result is dropped.
        if (pendingStartTimes.get(result.reqId) == null) {
            System.currentTimeMillis()
            result.toString()
            return
        } else {
            val cost = System.currentTimeMillis() - pendingStartTimes.get(result.reqId)!!
        }

        pendingStartTimes.remove(result.reqId)
        val b = result.isIntercept

        if (b) {
            lastLoadTime = System.currentTimeMillis()
        }

        if (pendingCallbacks.get(result.reqId) != null) {
            // ConcurrentHashMap.remove hands the callback to at most one caller, so a racing
            // timeout cannot invoke it a second time.
            val callback: InterceptCallback? = pendingCallbacks.remove(result.reqId)

            callback?.onResult(b, result.sourceUrl, result.extra)
        }

        val detailCode = if (b) 2 else 3 // 2:命中 3:未命中

        sendInterceptResult(result.reqId, result.pageUrl, result.isIntercept, detailCode)

        result.toString()
    }

    /**
     * Drops a request that got no result in time and reports it as not intercepted.
     */
    @JvmStatic
    fun cancelIntercept(reqId: String, pageUrl: String?) {
        if (pendingStartTimes.get(reqId) != null) {
            pendingStartTimes.remove(reqId)

            if (pendingCallbacks.get(reqId)!= null) {
                val callback: InterceptCallback? = pendingCallbacks.remove(reqId)
                // Empty strings, not null, are passed for the target URL and container id.
                callback?.onResult(false, "", "")
            }

            val detailCode = 1 //1：超时未处理
            sendInterceptResult(reqId, pageUrl, false, detailCode)
        }
    }

    /**
     * Reports a request's outcome to the worker with detailCode as a decimal string; a null
     * pageUrl leaves that key out, and exceptions are ignored.
     */
    private fun sendInterceptResult(reqId: String, pageUrl: String?, isInterceptValue: Boolean, detailCode: Int) {
        val intercept = JSONObject()
        try {
            intercept.put("pageUrl", pageUrl)
            intercept.put("reqID", reqId)
            intercept.put("isIntercept", isInterceptValue)
            intercept.put("detailCode", detailCode.toString())
            JsSdkManager.getInstance().dispatchEvent(DispatchType.APP_WORKER, "EVT_Global_On_WebView_InterceptLoadUrlResult", intercept)
        } catch (ignored: Exception) {
        }
    }
}
