/*
 * Routes named web JS API calls from pages to native browser features: prerendering, data
 * prefetch, JavaScript evaluation, URL-intercept results, page-menu flags, main-text extraction
 * and video preloading. execute compares the API name against a fixed if/else chain. Each branch
 * either builds a JSApiResult into the local result, which is delivered once at the end, or
 * answers the JsCallback itself and leaves result null. Window-dependent branches ask the
 * EventDispatcher synchronously for a WebWindow or WebView and continue in a callback object,
 * while others post messages with the window id added to the arguments. webstruct.getMainText and
 * web.responseMainText form a request/response pair joined by a generated id kept in
 * pendingCallbacks, and checkAuth limits web.evaluateJavascript to hosts from a lazily loaded CMS
 * whitelist.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.text.TextUtils
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.uc.base.jssdk.DispatchType
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import com.uc.base.net.unet.impl.UnetEngineFactory
import com.uc.encrypt.EncryptHelper
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.clouddrive.sniffer.SnifferStats
import com.alrivik.feature.commonprefetch.bean.CommonPrefetchInfo
import com.alrivik.feature.compass.CompassController
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.toolbox.model.SmartSummarizeToolModel
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.telvovan.CompassLogger
import app.context2.AppContextHolder
import cms.PelreTo
import collectionutil.CollectionUtils
import app.webevent.PageEventChainTracer
import app.torvevio.intercept.InterceptResult
import app.torvevio.intercept.TorveVioLog
import app.torvevio.intercept.ResultDispatcher
import jssdk.JsCallback
import jsapi.JsApiHandler
import message.EventDispatcher
import message.MessageIds
import app.prefetch2.PrefetchManager
import app.prefetch2.PrefetchParams
import app.prefetch2.PrefetchStats2
import app.prefetch.cms.PrefetchWhiteList
import app.search3.SearchParamHelper
import settings.SettingsManager
import smartsummary.SmartSummaryManager
import app.util5.StringUtils2
import app.util.text.TextUtil
import app.webview.stat.TouchGestureTracker
import app.webview.intercept.WebViewUrlInterceptor
import webvideo.WebVideoPreloadHelper
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

class JSApiWebHandler : JsApiHandler {
    /**
     * Waiting callbacks for webstruct.getMainText, keyed by the generated request id that is also
     * embedded in the JS callback sent to the app worker. An entry leaves the map when
     * web.responseMainText arrives with that id or when the 15-second timeout task fires. The
     * concurrent map lets those two paths, which may run on different threads, remove the same key
     * without extra locking.
     */
    private val pendingCallbacks = ConcurrentHashMap<String, JsCallback>()

    /**
     * Always returns an empty string, so results reach the page only through callback. An API name
     * that matches no branch leaves result null, and such a call gets no callback at all. In
     * branches that assign result, a null data throws inside the try and becomes an UNKNOWN_ERROR
     * result.
     */
    override fun execute(
        api: String?,
        data: JSONObject?,
        windowId: Int,
        url: String?,
        callback: JsCallback?
    ): String? {
        // Set only by branches that answer through the shared delivery step at the end. Branches
        // that call callback directly leave it null, so the page is not answered twice.
        var result: JSApiResult? = null
        // Builds a bit flag for the prerender: bit 1 for mode "relay", bit 2 when match contains
        // "prefix", and bit 4 when match contains "ignore_query". The match bits are read only
        // when mode is non-empty.
        if ("web.addPrerender" == api) {
            val jsonObject = JSONObject()
            result = try {
                val urlTovisit = data!!.optString("url", "")
                if (TextUtils.isEmpty(urlTovisit)) {
                    JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")
                } else {
                    // delay defaults to 1 when absent and is handed over as a float, so 3 becomes
                    // 3.0f.
                    val delay = data.optInt("delay", 1)
                    val mode = data.optString("mode", "")
                    var flag = 1
                    // Any mode other than exactly "relay", including an empty one, leaves bit 1
                    // clear.
                    if (TextUtils.isEmpty(mode) || mode != "relay") {
                        flag = 0
                    }
                    val match = data.optString("match", "")
                    // Example: mode "relay" with match "prefix,ignore_query" gives 1|2|4 = 7, and
                    // mode "other" with match "prefix" gives 0|2 = 2. An empty mode gives 0
                    // whatever match holds. match is a substring test, so any text containing
                    // "prefix" counts.
                    if (!TextUtils.isEmpty(mode)) {
                        if (match.contains("prefix")) {
                            flag = flag or 2
                        }
                        if (match.contains("ignore_query")) {
                            flag = flag or 4
                        }
                    }
                    // The OK answer does not depend on the prerender succeeding; only an exception
                    // thrown from this call turns it into UNKNOWN_ERROR.
                    CompassController.getInstance().addPrerender(
                        AppContextHolder.getContext(),
                        urlTovisit,
                        null,
                        flag,
                        delay.toFloat(),
                        null
                    )
                    // The OK payload is an empty JSON object, so nothing about the prerender
                    // outcome is reported back.
                    JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject)
                }
            } catch (e: Exception) {
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    ""
                )
            }
        } else if ("web.postAiSearchInfo" == api) {
            val jsonObject = JSONObject()
            result = try {
                // The value under key "serach_id", empty when absent, is stored against the
                // calling page url in TouchGestureTracker.
                val searchId = data!!.optString("serach_id", "")
                TouchGestureTracker.getInstance().putParam(url, searchId)
                JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject)
            } catch (e: Exception) {
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    ""
                )
            }
        } else if (StringUtils2.equals(api, "webview.setDocRedirectPattern")) {
            // Passes data, window id and callback to AdBlockPatternCallback, which is given the
            // WebWindow looked up by id. This branch never answers the page itself, so result
            // stays null.
            EventDispatcher.getInstance().sendMessageSync(
                MessageIds.MSG_GET_WEB_WINDOW_BY_ID, windowId, 0,
                AdBlockPatternCallback(this, data, windowId, callback)
            )
            result = null
        } else if ("web.translate" == api) {
            result = try {
                // The three strings are passed in the order selection, url, title, each defaulting
                // to empty, and the MSG_TRANSLATE receiver gets the array as built.
                val args = arrayOf(
                    data!!.optString("selection", ""),
                    data.optString("url", ""),
                    data.optString("title", "")
                )
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_TRANSLATE, 0, 0, args)
                JSApiResult(JSApiResult.JsResultStatus.OK, "")
            } catch (e: Exception) {
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    ""
                )
            }
        } else if ("web.closeAirship" == api) {
            result = try {
                // Posted without waiting, so OK only means the message was sent, not that it was
                // handled.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_AIRSHIP)
                JSApiResult(JSApiResult.JsResultStatus.OK, "")
            } catch (e: Exception) {
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    ""
                )
            }
        } else if ("web.airshipGotoTop" == api) {
            result = try {
                // Same fire-and-forget pattern as web.closeAirship.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AIRSHIP_GOTO_TOP)
                JSApiResult(JSApiResult.JsResultStatus.OK, "")
            } catch (e: Exception) {
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    ""
                )
            }
        } else if ("web.evaluateJavascript" == api) {
            try {
                val js = data!!.optString("js", "")
                // An empty script is refused with INVALID_PARAM before any window lookup.
                if (TextUtils.isEmpty(js)) {
                    callback!!.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            ""
                        )
                    )
                } else if (windowId > 0) {
                    // A positive windowId targets that window; zero or negative falls back to the
                    // current web window below. Both lookups deliver the window into a
                    // ValueCallback, and the two companion helpers called there differ only in
                    // parameter order.
                    EventDispatcher.getInstance().sendMessageSync(
                        MessageIds.MSG_GET_WEB_WINDOW_BY_ID, windowId, 0,
                        ValueCallback<WebWindow?> { window ->
                            evaluateJsInWindow(this@JSApiWebHandler, js, callback, window)
                        }
                    )
                } else {
                    EventDispatcher.getInstance().sendMessageSync(
                        MessageIds.MSG_GET_CURRENT_WEB_WINDOW, 0, 0,
                        object : ValueCallback<WebWindow?> {
                            override fun onReceiveValue(window: WebWindow?) {
                                evaluateJsInWindowSwapped(this@JSApiWebHandler, js, window, callback)
                            }
                        }
                    )
                }
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            // The page is answered by the window helpers or by the catch block, so the shared
            // result stays null.
            result = null
        } else if ("web.commonPrefetch" == api) {
            try {
                // fastjson maps the whole argument object onto CommonPrefetchInfo; a null result
                // is refused with INVALID_PARAM.
                val prefetchInfo = JSON.parseObject(data!!.toString(), CommonPrefetchInfo::class.java)
                if (prefetchInfo == null) {
                    callback!!.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            ""
                        )
                    )
                } else {
                    val bizId = prefetchInfo.bizId
                    var enableCommonPrefetch = false
                    // Prefetch is considered when the global CMS switch is on (default true) or
                    // the bizId is whitelisted. Even then, the user preload setting below can
                    // still turn it off.
                    if (PelreTo.getBoolean("cms_common_prefetch_switch", true)
                        || PrefetchWhiteList.getInstance().contains(bizId)
                    ) {
                        // preload setting: 1 = always, 2 = Wi-Fi only, anything else = off
                        val preloadSetting = SettingsManager.getInstance().getInt("settting_ai_preload", 1)
                        enableCommonPrefetch = when (preloadSetting) {
                            1 -> true
                            2 -> NetworkUtil.isWifiNetwork()
                            else -> false
                        }
                    }
                    // A refused request is reported to stats and answered with ACCESS_DENY, and no
                    // entry in the list is processed.
                    if (!enableCommonPrefetch) {
                        PrefetchStats2.reportNoPrefetch(prefetchInfo)
                        callback!!.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.ACCESS_DENY,
                                ""
                            )
                        )
                    } else {
                        // Entries whose url is not a network URL are skipped silently. Any
                        // exception while handling an entry, such as a failed decrypt or JSON
                        // parse of sourceId, jumps to the outer catch. Later entries are then not
                        // processed, and the page gets UNKNOWN_ERROR instead of success.
                        if (!CollectionUtils.isEmpty(prefetchInfo.prefetchList)) {
                            for (prefetchConfig in prefetchInfo.prefetchList) {
                                if (URLUtil.isNetworkUrl(prefetchConfig.url)) {
                                    var sgMap: HashMap<String, Int>? = null
                                    // Tag counts are collected by name: a repeated name keeps the
                                    // last count, and tags with an empty name are dropped.
                                    if (prefetchConfig.tags != null) {
                                        sgMap = HashMap()
                                        for (tag in prefetchConfig.tags) {
                                            if (!TextUtils.isEmpty(tag.name)) {
                                                sgMap[tag.name] = tag.count
                                            }
                                        }
                                    }
                                    // sourceId is decrypted into a JSON object. Its sc_name, when
                                    // present, overwrites the entry's scName before the prefix
                                    // check below.
                                    if (!TextUtils.isEmpty(prefetchConfig.sourceId)) {
                                        val decrypted = EncryptHelper.decrypt(
                                            prefetchConfig.sourceId
                                        )
                                        val jsonObject = JSONObject(decrypted)
                                        if (jsonObject.has("sc_name")) {
                                            prefetchConfig.scName = jsonObject.optString("sc_name")
                                        }
                                    }
                                    var imgCount = 0
                                    var scriptCount = 0
                                    var linkCount = 0
                                    // Missing tags give a limit of 0. Example: tags img=3 and
                                    // script=2 yield imgCount 3, scriptCount 2 and linkCount 0.
                                    if (sgMap != null) {
                                        imgCount = sgMap["img"] ?: 0
                                        scriptCount = sgMap["script"] ?: 0
                                        linkCount = sgMap["link"] ?: 0
                                    }
                                    val scName = prefetchConfig.scName
                                    // True only for a non-empty scName that starts with the fixed
                                    // prefix.
                                    val directVerifyOrigin =
                                        !TextUtil.isEmpty(scName) && scName.startsWith("yisou_porsche")
                                    // This shortcut also needs a non-empty bizId and a CMS option
                                    // that defaults to false. Prefixed entries that fail either
                                    // check take the normal native path below.
                                    if (directVerifyOrigin && StringUtils2.isNotEmpty(prefetchInfo.bizId)
                                        && PelreTo.getBoolean("search_porsche_prefetch_opt_enable", false)
                                    ) {
                                        // only notify the page; no native prefetch for this entry
                                        try {
                                            val eventArgs = JSONObject()
                                            eventArgs.put("url", prefetchConfig.url)
                                            eventArgs.put("bizId", prefetchInfo.bizId)
                                            JsSdkManager.getInstance()
                                                .broadcastEvent("EVT_Global_On_WebView_Data_Prefetch", eventArgs)
                                        } catch (ignore: JSONException) {
                                        }
                                        continue
                                    }
                                    // drvfEnabled is true for every entry without the prefix; for
                                    // prefixed entries it follows
                                    // SearchParamHelper.isDirectVerifyEnabled.
                                    val drvfEnabled =
                                        !directVerifyOrigin || SearchParamHelper.isDirectVerifyEnabled()
                                    // Both CMS options default to false and are read again for
                                    // every entry.
                                    val mobileUrlEnabled =
                                        PelreTo.getBoolean("cms_common_prefetch_m_switch", false)
                                    val lhrefEnabled =
                                        PelreTo.getBoolean("cms_common_prefetch_location_href_switch", false)
                                    val params =
                                        PrefetchParams.PrefetchParamsBuilder()
                                            .withUrl(prefetchConfig.url)
                                            .withMetricTag(prefetchInfo.bizId)
                                            .withImgLimit(imgCount)
                                            .withLinkLimit(linkCount)
                                            .withScriptLimit(scriptCount)
                                            .withMobileEnabled(mobileUrlEnabled)
                                            .withLocationHrefEnabled(lhrefEnabled)
                                            .withDrvfEnabled(drvfEnabled)
                                            .withHeaders(prefetchConfig.headers)
                                            .build()
                                    val prefetchManager = PrefetchManager.getInstance()
                                    // The built params url is checked again before starting, and
                                    // the page is told about the prefetch by broadcast before the
                                    // native request is queued.
                                    if (URLUtil.isNetworkUrl(params.url)) {
                                        val prefetchUrl = params.url
                                        val metricTag = params.metricTag
                                        try {
                                            val eventArgs = JSONObject()
                                            eventArgs.put("url", prefetchUrl)
                                            eventArgs.put("bizId", metricTag)
                                            JsSdkManager.getInstance()
                                                .broadcastEvent("EVT_Global_On_WebView_Data_Prefetch", eventArgs)
                                        } catch (ignore: JSONException) {
                                        }
                                        // startPrefetch runs only once the network engine has
                                        // finished initialising, so it may happen after the page
                                        // has already been answered.
                                        UnetEngineFactory.getInstance().callAfterInit { engine ->
                                            PrefetchManager.startPrefetch(prefetchManager, params, engine)
                                        }
                                    }
                                    // Logged for every network-URL entry that reaches this point,
                                    // whether or not the prefetch was started.
                                    TorveVioLog.infoLog(
                                        "JSApiWebHandler", "handleCommonPrefetch"
                                                + " -> bizId: " + prefetchInfo.bizId
                                                + " enablePrefetchMobileUrl=" + mobileUrlEnabled
                                                + " prefetchConfig=" + prefetchConfig
                                    )
                                }
                            }
                        }
                        // success is the string "1", not a boolean. It is sent even when the list
                        // was empty or every entry was skipped.
                        val jsonObject = JSONObject()
                        jsonObject.put("success", "1")
                        callback!!.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.OK,
                                jsonObject
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                PrefetchStats2.reportJsApiError(e.toString())
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            result = null
        } else if ("web.shouldInterceptLoadUrlResult" == api) {
            try {
                val reqId = data!!.optString("reqID", "")
                val pageUrl = data.optString("pageUrl", "")
                // Both reqID and pageUrl are required; targetUrl, videoContainerId and contextId
                // default to empty.
                if (TextUtils.isEmpty(reqId) || TextUtils.isEmpty(pageUrl)) {
                    callback!!.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            ""
                        )
                    )
                } else {
                    val targetUrl = data.optString("targetUrl", "")
                    val containerId =
                        data.optString("videoContainerId", "")
                    val contextId =
                        data.optString("contextId", "")
                    // result defaults to false when missing, and code defaults to -100 when
                    // absent.
                    val result1 = data.optBoolean("result")
                    val errCode = data.optInt("code", -100)
                    val pageOpenSource = data.optString("pageOpenSource")
                    val interceptResult = InterceptResult()
                    interceptResult.setReqId(reqId)
                    interceptResult.setIntercept(result1)
                    interceptResult.setPageUrl(pageUrl)
                    interceptResult.setSourceUrl(targetUrl)
                    interceptResult.setExtra(containerId)
                    interceptResult.setCode(errCode)
                    interceptResult.setPageOpenSource(pageOpenSource)
                    val dispatcher = ResultDispatcher.getInstance()
                    // Both consumers get the same InterceptResult instance through tasks posted to
                    // ThreadManager queue 2. The OK below is sent without waiting for either task.
                    ThreadManager.post(2) {
                        ResultDispatcher.dispatch(dispatcher, interceptResult)
                    }
                    ThreadManager.post(2) {
                        WebViewUrlInterceptor.onInterceptResult(
                            interceptResult
                        )
                    }
                    callback!!.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            ""
                        )
                    )
                }
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            result = null
        } else if ("web.currentPrefetchInfo" == api) {
            try {
                // The boolean from removePending is reported as prefetched. enablePrefetch
                // reflects only the global CMS switch, not the bizId whitelist or the user preload
                // setting that web.commonPrefetch also checks.
                val url = data!!.optString("url", "")
                val isInPrefetch = PrefetchManager.getInstance().removePending(url)
                val enablePrefetchPage =
                    PelreTo.getBoolean("cms_common_prefetch_switch", true)
                val jsonObject = JSONObject()
                jsonObject.put("enablePrefetch", enablePrefetchPage)
                jsonObject.put("prefetched", isInPrefetch)
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject))
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            result = null
        } else if ("web.enablePicMenuOnce" == api) {
            try {
                // The value given to PicMenuCallback is true only when enable is exactly "0"; a
                // missing key defaults to "1" and gives false.
                val enable = "0" == data!!.optString("enable", "1")
                EventDispatcher.getInstance().sendMessageSync(
                    MessageIds.MSG_GET_CURRENT_WEBVIEW, 0, 0,
                    PicMenuCallback(enable)
                )
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            result = null
        } else if ("web.enableWebMenu" == api) {
            try {
                // Same rule as above for WebMenuCallback: only "0" yields true.
                val enable = "0" == data!!.optString("enable", "1")
                EventDispatcher.getInstance().sendMessageSync(
                    MessageIds.MSG_GET_CURRENT_WEBVIEW, 0, 0,
                    WebMenuCallback(enable)
                )
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            result = null
        } else if ("web.configLongPressEvent" == api) {
            try {
                // Each flag is true only when its key is exactly "0", and missing keys default to
                // "1". An empty argument object therefore sends three false flags to
                // WindowDisableFlagsCallback.
                val disableLongPress =
                    "0" == data!!.optString("enableEvent", "1")
                val disableOnceLongPress =
                    "0" == data.optString("enableEventOnce", "1")
                val disablePopAction =
                    "0" == data.optString("enableMenu", "1")
                EventDispatcher.getInstance().sendMessageSync(
                    MessageIds.MSG_GET_CURRENT_WEBVIEW, 0, 0,
                    WindowDisableFlagsCallback(disableLongPress, disableOnceLongPress, disablePopAction)
                )
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "exception"
                    )
                )
            }
            result = null
        } else if ("web.fetchWebContent" == api) {
            result = try {
                val requestUrl = data!!.optString("url")
                val json = JSONObject()
                // Reads the summary data currently held by SmartSummaryManager; when none exists,
                // the page gets UNKNOWN_ERROR.
                val smartSummaryData = SmartSummaryManager.getInstance().summaryData
                if (smartSummaryData != null) {
                    val mainDocument = smartSummaryData.mainDocument
                    var errorCode: String? = smartSummaryData.errCode
                    if (StringUtils2.isNotEmpty(
                            mainDocument
                        )
                    ) {
                        // Size is measured in UTF-8 bytes and divided by 1024 with integer
                        // division before comparing with mainDocMaxSize. Example with a limit of
                        // 10: 10,500 bytes gives 10 and passes, while 11,300 bytes gives 11 and
                        // the content is dropped with error code 10003.
                        val docSize = mainDocument.toByteArray(StandardCharsets.UTF_8).size
                        val maxSize = SmartSummarizeToolModel.getInstance().mainDocMaxSize
                        if (docSize / 1024 > maxSize) {
                            errorCode = "10003"
                            SnifferStats.reportSummarizeEvent(
                                SnifferStats.summarizeWebError,
                                10006
                            )
                        } else {
                            json.put("content", mainDocument)
                        }
                    }
                    // state depends only on whether mainDocument is non-empty, so an oversized
                    // document still reports state "1" but carries no content.
                    val state =
                        if (!StringUtils2.isNotEmpty(mainDocument)) "0" else "1"
                    json.put("state", state)
                    json.put("logo", smartSummaryData.favIconUrl)
                    json.put("url", smartSummaryData.url)
                    json.put("title", smartSummaryData.title)
                    // error_code is the summary's own errCode unless the size check replaced it.
                    // org.json's put with a null value removes the key, so a null errCode omits
                    // error_code.
                    json.put("error_code", errorCode)
                    JSApiResult(JSApiResult.JsResultStatus.OK, json)
                } else {
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "没有取到数据"
                    )
                }
            } catch (e: Exception) {
                // Exceptions here are reported with their toString text rather than a fixed
                // message.
                JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString())
            }
        } else if ("webstruct.getMainText" == api) {
            val url = data!!.optString("url")
            if (TextUtils.isEmpty(url)) {
                // The page's callback is stored rather than answered; the answer arrives later
                // through web.responseMainText or the timeout.
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "url is empty"
                    )
                )
            } else {
                // This id joins the request to its response: it is both the map key and the reqID
                // written into the JS callback source.
                val appWorkerReqId = UtdidProvider.getUniqueId()
                pendingCallbacks[appWorkerReqId] = callback!!
                try {
                    // The app worker gets this JavaScript function as text. When run, it calls
                    // web.responseMainText with the result's url, code and data plus the id, which
                    // lands in the branch below.
                    val callbackJs =
                        String.format(
                            " function(result){window.ucapi.invoke('web.responseMainText',{url:result.url,code:result.code,data:result.data,reqID:'%s'});}",
                            appWorkerReqId
                        )
                    val args = JSONObject()
                    args.put("url", url)
                    args.put("callback", callbackJs)
                    JsSdkManager.getInstance()
                        .dispatchEvent(
                            DispatchType.APP_WORKER,
                            "EVT_Global_WebStruct_OnGetMainText", args
                        )
                    // fail the pending request if the app worker has not answered in time
                    ThreadManager.postDelayed(2, Runnable {
                        // Checks, then removes. remove returns null when the other path already
                        // took the entry, so the callback fires at most once whether the response
                        // or the timeout comes first.
                        if (pendingCallbacks[appWorkerReqId] != null) {
                            val jsCallback = pendingCallbacks.remove(appWorkerReqId)
                            jsCallback?.onResult(
                                JSApiResult(
                                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                    "appworker timeout"
                                )
                            )
                        }
                    }, 15000L)
                } catch (ignore: JSONException) {
                }
            }
        } else if ("web.responseMainText" == api) {
            // This branch answers the stored getMainText callback, not its own caller, and result
            // stays null. code defaults to 0 and data to empty.
            val ret = data!!.optString("data")
            val code = data.optInt("code")
            val reqId = data.optString("reqID")
            val json = JSONObject()
            try {
                json.put("code", code)
                json.put("data", ret)
            } catch (ignore: JSONException) {
            }

            json.toString();
            // An unknown or already timed-out reqID is ignored. The waiting page receives a JSON
            // object with only code and data; the url sent by the worker is not forwarded.
            if (pendingCallbacks[reqId] != null) {
                val jsCallback = pendingCallbacks.remove(reqId)
                jsCallback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
            }
        } else if ("web.transcodeFinished" == api) {
            try {
                // The raw argument object and window id go to MSG_TRANSCODE_FINISHED
                // synchronously, and OK follows only if that send does not throw.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_TRANSCODE_FINISHED, windowId, 0, data)
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        ""
                    )
                )
            }
        } else if ("web.getEventChain" == api) {
            try {
                // A null data is accepted here and means an empty page url; a null chain is
                // answered with an empty string.
                val pageUrl = if (data != null) data.optString("page_url", "") else ""
                val chain = PageEventChainTracer.getChainJson(pageUrl)
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, chain?.toString() ?: ""))
            } catch (e: Exception) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        ""
                    )
                )
            }
        } else if ("web.updateDelegateWindowInfo" == api) {
            if (data == null) {
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"))
            } else {
                try {
                    // window_id is written into the caller's own argument object before posting,
                    // overwriting any window_id the page sent. OK is sent once the message is
                    // posted, without waiting for it to be handled.
                    data.put("window_id", windowId)
                    if (PelreTo.getBoolean("cms_video_compass_ulog_enable", true)) {
                        ULog.i("TelvoVanLogger", "JSAPI updateDelegateWindowInfo() called")
                    }
                    EventDispatcher.getInstance().postMessage(MessageIds.MSG_UPDATE_DELEGATE_WINDOW_INFO, 0, 0, data)
                    callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
                } catch (e: Exception) {
                    callback!!.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            e.message
                        )
                    )
                }
            }
        } else if ("web.onSAPLoadNewUrl" == api) {
            // These three delegate to helpers below that check data for null themselves.
            handleSapLoadNewUrl(data, windowId, callback)
        } else if ("web.t1t3detailSupplement" == api) {
            handleT1t3DetailSupplement(data, windowId, callback)
        } else if ("web.addVideoPreload" == api) {
            addVideoPreload(data, windowId, callback)
        } else if ("web.removeVideoPreload" == api) {
            if (data == null) {
                callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"))
            } else {
                // Only video_url is read, and cancellation is scoped to this window id.
                val videoUrl = data.optString("video_url")
                WebVideoPreloadHelper.getInstance().cancelPreload(windowId, videoUrl)
                callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            }
        } else if ("web.setMissilePolicy" == api) {
            handleSetMissilePolicy(data, windowId, callback)
        }
        // Delivery point for branches that set result; without a callback, the result is dropped.
        if (callback != null && result != null) {
            callback.onResult(result)
        }
        return ""
    }

    /**
     * Preloads a video for the window unless it is Wi-Fi-only (the default) and the device is not
     * on Wi-Fi. Either way the page receives OK "ok", so a skipped preload looks the same as a
     * started one. headers, when present, must be a JSON object string of string values; a parse
     * failure lands in the catch as UNKNOWN_ERROR.
     */
    private fun addVideoPreload(data: JSONObject?, windowId: Int, callback: JsCallback?) {
        if (data == null) {
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"))
            return
        }
        try {
            val videoUrl = data.optString("video_url")
            val pageUrl = data.optString("page_url")
            val referer = data.optString("referer")
            val title = data.optString("title")
            val wifi = data.optBoolean("wifi_only", true)
            var headers: Map<String, String>? = null
            if (data.has("headers")) {
                headers = JSON.parseObject(
                    data.optString("headers"),
                    object : TypeReference<Map<String, String>>() {})
            }
            // Example: wifi_only false always preloads, while wifi_only true preloads only when
            // isWifiNetwork returns true. The video url is passed twice, filling two parameters of
            // preload.
            if (!wifi || NetworkUtil.isWifiNetwork()) {
                WebVideoPreloadHelper.getInstance().preload(
                    windowId, videoUrl, videoUrl, title, pageUrl, referer, headers, "jsapi"
                )
            }
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, "ok"))
        } catch (t: Throwable) {
            callback?.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    "exception:" + t.message
                )
            )
        }
    }

    /**
     * Adds window_id to the caller's argument object and posts MSG_SAP_LOAD_NEW_URL without
     * waiting, so OK means only that the message was posted. shouldInvokeInMainThread lists this
     * API, so it runs on the main thread.
     */
    private fun handleSapLoadNewUrl(data: JSONObject?, windowId: Int, callback: JsCallback?) {
        if (data == null) {
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"))
            return
        }
        try {
            data.put("window_id", windowId)
            EventDispatcher.getInstance().postMessage(MessageIds.MSG_SAP_LOAD_NEW_URL, 0, 0, data)
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } catch (e: Exception) {
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.message))
        }
    }

    /**
     * Follows the same pattern as handleSapLoadNewUrl, but logs the full arguments through
     * CompassLogger before posting. Catching Throwable turns errors as well as exceptions into an
     * UNKNOWN_ERROR reply.
     */
    private fun handleSetMissilePolicy(data: JSONObject?, windowId: Int, callback: JsCallback?) {
        if (data == null) {
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"))
            return
        }
        try {
            data.put("window_id", windowId)
            CompassLogger.log("JSAPI handleSetMissilePolicy() called with args: " + data.toString())
            EventDispatcher.getInstance().postMessage(MessageIds.MSG_SET_MISSILE_POLICY, 0, 0, data)
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } catch (t: Throwable) {
            callback!!.onResult(
                JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception:" + t.message)
            )
        }
    }

    /**
     * Looks up the window by id synchronously and leaves answering the page to
     * DetailSupplementCallback. This method replies only when data is null or the lookup throws.
     */
    private fun handleT1t3DetailSupplement(data: JSONObject?, windowId: Int, callback: JsCallback?) {
        if (data == null) {
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"))
            return
        }
        try {
            EventDispatcher.getInstance().sendMessageSync(
                MessageIds.MSG_GET_WEB_WINDOW_BY_ID, windowId, 0,
                DetailSupplementCallback(callback, data)
            )
        } catch (e: Exception) {
            callback!!.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.message))
        }
    }

    /**
     * web.evaluateJavascript 仅供白名单内页面使用
     */
    override fun checkAuth(url: String?, api: String?, hostname: String?): Boolean {
        // Only web.evaluateJavascript with a non-empty url is restricted; every other API, and
        // evaluateJavascript with an empty url, passes. The whitelist is built on first use and
        // cached in the companion object for the life of the process, so later CMS changes are not
        // seen.
        if ("web.evaluateJavascript" == api && !TextUtils.isEmpty(url)) {
            val host = URLUtil.getHost(url)
            if (evaluateJavascriptWhitelist == null) {
                val whitelistStr = CMSService.getInstance()
                    .getParamConfig(
                        "cms_jsapi_evaluateJavascript_whitelist",
                        "allowed-host.example;"
                    )
                val hostListTmp: MutableSet<String> = HashSet()
                if (!TextUtils.isEmpty(whitelistStr)) {
                    // Entries are separated by semicolons, and trailing empty parts are dropped:
                    // "a.com;b.com;" gives a.com and b.com. Empty entries elsewhere stay in the
                    // set but never match.
                    val hosts = whitelistStr.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
                    Collections.addAll(hostListTmp, *hosts)
                }
                evaluateJavascriptWhitelist = hostListTmp
            }
            // Any single matching entry grants access, and an empty set denies.
            for (h in evaluateJavascriptWhitelist!!) {
                if (isHostMatch(host, h)) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Matches a host against one whitelist entry, ignoring case, either exactly or as a subdomain.
     * Spaces and leading dots are stripped, so " .example.com" becomes example.com. That matches
     * example.com and m.example.com but not badexample.com, because the suffix test requires a dot
     * before the domain.
     */
    private fun isHostMatch(host: String?, entry: String?): Boolean {
        if (host.isNullOrEmpty() || entry.isNullOrEmpty()) {
            return false
        }
        val domain = entry.trim().trimStart('.')
        if (domain.isEmpty()) {
            return false
        }
        return host.equals(domain, ignoreCase = true)
                || host.endsWith(".$domain", ignoreCase = true)
    }

    companion object {
        /**
         * Shared by all handler instances; it is null until checkAuth first needs it and is never
         * reset here.
         */
        private var evaluateJavascriptWhitelist: MutableSet<String>? = null

        /**
         * Runs the script in the given window and forwards the string result through
         * StringResultCallback; a null window is answered with UNKNOWN_ERROR "webview is null".
         */
        @JvmStatic
        fun evaluateJsInWindow(obj: JSApiWebHandler, js: String, callback: JsCallback?, window: WebWindow?) {
            if (window == null) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "webview is null"
                    )
                )
            } else {
                window.evaluateJavascript(js, StringResultCallback(callback))
            }
        }

        /**
         * Same behavior as evaluateJsInWindow with window and callback swapped; called from the
         * current-window lookup.
         */
        @JvmStatic
        fun evaluateJsInWindowSwapped(obj: JSApiWebHandler, js: String, window: WebWindow?, callback: JsCallback?) {
            if (window == null) {
                callback!!.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "webview is null"
                    )
                )
            } else {
                window.evaluateJavascript(js, StringResultCallback(callback))
            }
        }
    }

    /**
     * Only these four APIs are invoked on the main thread; every other name returns false.
     */
    override fun shouldInvokeInMainThread(api: String?): Boolean {
        return "webview.setDocRedirectPattern" == api
                || "web.updateDelegateWindowInfo" == api
                || "web.onSAPLoadNewUrl" == api
                || "web.setMissilePolicy" == api
    }
}
