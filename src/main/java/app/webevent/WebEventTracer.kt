/*
 * Routes web-window lifecycle, navigation, page, video and network callbacks into WebEventChain
 * sessions and passes each callback on to the registered listeners. A session is either bound to a
 * window in windowSessions through a weak reference, or is pending in chains after onNewSession
 * creates it before any window exists. findSession binds a pending session to its window, or
 * merges it into the window's session, the first time that window is looked up. currentSession
 * follows the most recently opened, loaded or created session and serves callbacks that carry no
 * window. collectChain closes a session's page chain, reports it at once to pageChainListeners,
 * and reports the recorder to finishedChainListeners when collection completes.
 */
package app.webevent

import android.util.Log
import com.uc.webview.export.extension.INetworkDelegate
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import java.lang.ref.WeakReference
import org.json.JSONObject

object WebEventTracer {
    private const val TAG = "WebEventTracer"

    // 所有会话链数据
    private val chains = ArrayList<WebEventChain>()
    
    // 当前活动的会话
    private var currentSession: WebEventChain? = null

    // 观察者列表
    private val listeners = ArrayList<WebWindowListener>()
    /**
     * Receives the chain that triggerPageChain returns, synchronously inside collectChain.
     */
    private val pageChainListeners = ArrayList<ReportListener>()
    /**
     * Receives the recorder handed to the completion callback, after it has been disposed.
     */
    private val finishedChainListeners = ArrayList<ReportListener>()
    
    // 窗口索引
    private val windowIndexes = LinkedHashMap<WeakReference<WebWindow>, Int>()
    // 窗口 session 映射
    private val windowSessions = LinkedHashMap<WeakReference<WebWindow>, WebEventChain>()

    init {
        // 注册默认监听器
        listeners.add(PageEventChainTracer)
        
        // 注册事件结束监听器
        finishedChainListeners.add(PageEventChainTracer)

        // 注册链上报监听器
        pageChainListeners.add(VideoTraceReporter)
    }

    /**
     * Does nothing when the window is null, has no URL or has no session. Reason 0 comes from
     * onWindowShown, onWindowActivated and updateHistoryCount, and reason 1 comes from
     * onWindowClose.
     */
    private fun collectChain(webWindow: WebWindow?, reason: Int) {
        webWindow?.let {
            it.url?:return
            
            // 查找会话
            val session = findSession(webWindow) ?: return
            
            // 触发页面链采集
            val chain = session.triggerPageChain(it.url, reason) { result ->
                onChainCollectFinished(result!!)
            }
            
            // 通知链上报监听器
            chain?.let { c ->
                pageChainListeners.forEach { listener ->
                    listener.onReport(c)
                }
            }
        }
    }

    /**
     * dispose runs before the listeners are notified, so every finished-chain listener gets a
     * recorder that has already been disposed.
     */
    private fun onChainCollectFinished(result: WebEventRecorder) {
        result.dispose("collect page chain finish!")
        finishedChainListeners.forEach {
            it.onReport(result)
        }
    }

    /**
     * Compares the window's count of http/https history entries with the count stored last time.
     * For example, stored 2 and now 3 means listeners are notified, the current page chain is
     * collected, a new page is started and 3 is stored. A window seen for the first time has a
     * stored count of 0, so any history of 2 or more triggers collection. A single entry never
     * does. If the history shrinks from 3 to 2, nothing is collected but 2 is stored, so a later
     * growth to 3 triggers again.
     */
    private fun updateHistoryCount(webWindow: WebWindow) {
        val historyUrls = getHistoryUrls(webWindow)
        var lastCount = 0
        
        // 查找最后索引
        for ((ref, count) in windowIndexes) {
            // The lookup walks the map and compares each referent, because entries are keyed by
            // WeakReference objects and not by windows. References to windows that have been
            // collected return null and never match.
            if (ref.get() == webWindow) {
                lastCount = count
                break
            }
        }
        
        val current = historyUrls.size
        if (current > 1 && current > lastCount) {
            // 历史记录增加时，采集当前页面链并开始新页面
            listeners.forEach { it.onWindowShown(webWindow) }
            collectChain(webWindow, 0)
            // The new page is started after the old chain is collected, so events that arrive
            // after the history grows go to a fresh page.
            findSession(webWindow)?.startNewPage(null)
        }

        // 更新索引
        var targetRef: WeakReference<WebWindow>? = null
        for (ref in windowIndexes.keys) {
            if (ref.get() == webWindow) {
                targetRef = ref
                break
            }
        }
        
        // The existing reference key is reused because WeakReference compares by identity. A new
        // WeakReference would add a second entry for the same window.
        if (targetRef != null) {
            windowIndexes[targetRef] = current
        } else {
            windowIndexes[WeakReference(webWindow)] = current
        }
    }

    /**
     * Returns only http/https entries from a snapshot of the back/forward list, in list order. The
     * list is empty when the window or its webView is null, or when any exception is thrown while
     * reading.
     */
    private fun getHistoryUrls(webWindow: WebWindow?) : List<String> {
        val urlList = ArrayList<String>()
        try {
            val webView = webWindow?.webView
            val historyList = webView?.copyBackForwardList() ?: return urlList
            
            for (i in 0 until historyList.size) {
                val item = historyList.getItemAtIndex(i)
                if (item.url.startsWith("http://") || item.url.startsWith("https://")) {
                    urlList.add(item.url)
                }
            }
        } catch (e: Exception) {
            // Ignore
        }
        return urlList
    }

    /**
     * This callback and the other URL-keyed ones find their session only through a window whose
     * current URL equals the given URL exactly. When no window matches, the event is dropped and
     * listeners are not told.
     */
    fun onPageError(url: String, statusCode: Int, code: Int, msg: String) {
        val session = findSessionByUrl(url) ?: return
        
        session.addEvent(VideoErrorEvent(url, statusCode, code, msg))
        
        listeners.forEach { it.onError(url, statusCode, code, msg) }
    }

    fun onPageTiming(url: String, duration: Long) {
        val session = findSessionByUrl(url) ?: return
        
        session.addEvent(VideoPreparedEvent(url, duration))
        
        listeners.forEach { it.onProgressUpdate(url, duration) }
    }

    /** Same as onProgress: the web player reports its prepare with its player id. */
    fun onPrepare(playerId: Int, url: String) = onProgress(playerId, url)

    /**
     * onPrepare passes its player id through this progress parameter unchanged.
     */
    fun onProgress(progress: Int, url: String) {
        val session = findSessionByUrl(url) ?: return
        
        session.addEvent(VideoPreparingEvent(progress, url))
        
        listeners.forEach { it.onTabUpdate(progress, url) }
    }

    fun onCall(url: String, callType: String) {
        val session = findSessionByUrl(url) ?: return
        
        session.addEvent(VideoRenderEvent(url, callType))
        
        listeners.forEach { it.onKeyValue(url, callType) }
    }

    fun onPageEnd(url: String) {
        val session = findSessionByUrl(url) ?: return
        
        session.addEvent(VideoStartEvent(url))
        
        listeners.forEach { it.onMessage(url) }
    }

    fun onVideoDetected(url: String, displayUrl: String) {
        val session = findSessionByUrl(url) ?: return
        
        session.addEvent(VideoUriSetEvent(url, displayUrl))
        
        listeners.forEach { it.onCookie(url, displayUrl) }
    }

    /**
     * Unlike the other URL-keyed callbacks, this falls back to currentSession when no window shows
     * the URL. It drops the event only when neither exists.
     */
    fun onPageCommit(url: String) {
        var targetSession = findSessionByUrl(url)
        if (targetSession == null) {
           targetSession = currentSession ?: return
        }
        
        targetSession.addEvent(VideoViewInitEvent(url))
        
        listeners.forEach { it.onToast(url) }
    }

    fun onNavigation(window: WebWindow, navigationType: Int, extra: Any?) {
        // Only navigation types 5, 6 and 8 are handled. extra must be a HashMap holding string
        // "url" and "time" entries, or the URL comes out empty and the call returns at the scheme
        // check.
        if (navigationType != 5 && navigationType != 6 && navigationType != 8) return

        val session = findSession(window) ?: return
        
        val url = if (extra is HashMap<*, *>) extra["url"] as String? ?: "" else ""
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        
        val time = if (extra is HashMap<*, *>) extra["time"] as String? ?: "" else ""
        var seconds = 0L
        var fraction = 0L
        try {
            // Splits "seconds.fraction" and adds the fraction digits as an integer. For example,
            // "12.345" gives 12*1000+345 = 12345, and "12.5" gives 12005. A missing dot, a leading
            // dot, a zero part or a non-numeric part falls back to the current time.
            val dotIndex = time.indexOf(".")
            if (dotIndex > 0 && dotIndex + 1 < time.length) {
                seconds = time.substring(0, dotIndex).toLong()
                fraction = time.substring(dotIndex + 1).toLong()
            }
        } catch (e: Exception) {
            // Ignore
        }
        
        val timestamp = if (seconds <= 0L || fraction <= 0L) {
            System.currentTimeMillis()
        } else {
            // 秒转毫秒: seconds * 1000
            // 组合: seconds * 1000 + fraction
            seconds * 1000 + fraction
        }

        // For type 5 the history count is updated first, so any new page that updateHistoryCount
        // starts already exists when this event is added.
        if (navigationType == 5) {
            updateHistoryCount(window)
        }

        session.addEvent(
            WebViewEvent(WeakReference(window), navigationType, url, timestamp)
        )
        listeners.forEach { it.onResult(window, navigationType, extra) }
    }

    fun getCurrentSession(): WebEventChain? = currentSession
    
    /**
     * 根据 WebWindow 查找对应的会话
     * 如果找不到，返回 null
     */
    fun findSession(webWindow: WebWindow?): WebEventChain? {
        // Returns null for a null window, and returns early when there is no bound and no pending
        // session to search.
        if (webWindow == null) return null
        if (windowSessions.isEmpty() && chains.isEmpty()) return null
        
        var targetSession: WebEventChain? = null
        
        // 在所有会话链中查找匹配的窗口
        for (session in chains) {
             // A pending chain matches either by its weak reference to this window or by being
             // configured with the very same params object as the window's urlLoadParam. The
             // config match is how a session from onNewSession, which has no window reference,
             // gets claimed.
             val weakRef = session.getWebWindowRef()
             if (weakRef != null && weakRef.get() === webWindow) {
                 targetSession = session
                 break
             }
             if (session.getWindowConfig() === webWindow.urlLoadParam) {
                 targetSession = session
                 break
             }
        }
        
        // 在 windowSessions 中查找
        var existingSession: WebEventChain? = null
        var existingRef: WeakReference<WebWindow>? = null
        for (ref in windowSessions.keys) {
            if (ref.get() == webWindow) {
                existingRef = ref
                break
            }
        }
        
        if (existingRef != null) {
            existingSession = windowSessions[existingRef]
        }
        
        if (existingSession != null) {
             // The window already has a session, so the matched pending one is folded into it. The
             // existing session takes the pending page chains and config, the pending session
             // leaves chains, and currentSession is moved over if it pointed at the pending
             // session.
             if (targetSession != null) {
                 existingSession.getPageChains().addAll(targetSession.getPageChains())
                 existingSession.setWindowConfig(targetSession.getWindowConfig())
                 // 合并后移除旧的
                 chains.remove(targetSession)
                 if (currentSession === targetSession) {
                     currentSession = existingSession
                 }
                 
                 var ref: WeakReference<WebWindow>? = null
                 for (r in windowIndexes.keys) {
                     if (r.get() == webWindow) {
                         ref = r
                         break
                     }
                 }
                 if (ref != null) {
                     // The stored count becomes the merged number of page chains, and
                     // updateHistoryCount then compares the history size against it. The count is
                     // set only when the window already has an entry.
                     windowIndexes[ref] = existingSession.getPageChains().size
                 }
             }
             return existingSession
        } else if (targetSession != null) {
            // 注册新会话
            val ref = WeakReference(webWindow)
            // Binds the pending session to the window under a new key and removes it from chains,
            // so later lookups find it through windowSessions.
            windowSessions[ref] = targetSession
            targetSession.setWebWindowRef(ref)
            chains.remove(targetSession)
            return targetSession
        }
        
        // Reached only when neither a bound nor a pending session matched, so the result is null.
        return existingSession
    }
    
    /**
     * Returns the first session in insertion order whose live window reports exactly this URL.
     */
    fun findSessionByUrl(url: String) : WebEventChain? {
        for ((ref, session) in windowSessions) {
            if (ref.get()?.getUrl() == url) return session
        }
        return null
    }

    // --- 其他回调代理 ---

    fun onTranscodeData(webWindow: WebWindow, json: JSONObject, subType: String) {
        // Extras are stored for every subtype. Only "custom" data also becomes an event, and only
        // when the window's current history item has the JSON's pageUrl.
        val session = findSession(webWindow) ?: return
        session.setExtras(json)
        
        if ("custom" == subType) {
            val pageUrl = json.optString("pageUrl")
            if (pageUrl != null) {
                try {
                    val current = webWindow.webView.copyBackForwardList()?.getCurrentItem()
                    if (current != null) {
                        val curSession = findSession(webWindow)
                        if (curSession != null && current.url == pageUrl) {
                            curSession.addEvent(TranscodeDataEvent(json))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "onTranscodeData error: ", e)
                }
            }
        }
        listeners.forEach { it.onJsonEvent(webWindow, json, subType) }
    }

    /**
     * Applies to currentSession whatever window sent the data. The update is skipped when there is
     * none, but listeners are still told.
     */
    fun onExtraData(params: HashMap<String, String>) {
        // 将追加参数存入当前会话
        currentSession?.updatePageData(params)
        listeners.forEach { it.onStatParams(params) }
    }

    /**
     * Returns without creating anything unless params carry an originUrl. The new session is
     * enabled, bound and registered before its first page is started, and it replaces
     * currentSession.
     */
    fun onWindowOpened(webWindow: WebWindow, params: WebWindowParams?) {
        params ?: return
        val url = params.webViewClientConfig?.originUrl ?: return
        
        // 1. 创建新会话
        val newSession = WebEventChain()
        newSession.setEnabled(true)
        
        // 2. 绑定 WebWindow
        val ref = WeakReference(webWindow)
        newSession.setWebWindowRef(ref)
        windowSessions[ref] = newSession
        
        // 3. 关联参数
        newSession.setWindowConfig(params)
        newSession.startNewPage(LoadWebPageEvent(newSession.getWebWindowRef(), url, params))
        
        // 4. 更新当前状态
        currentSession = newSession
        
        // 5. 通知监听器
        listeners.forEach { it.onOpenWindow(webWindow, url, params) }
    }

    /**
     * Removes the window's first matching entry from each map and the pending chains that
     * WebWindowMatcher selects. currentSession is cleared only when it is bound to this window.
     */
    fun onWindowDestroyed(webWindow: WebWindow?) {
        webWindow ?: return
        
        // 去掉 webWindow 引用
        // 清理所有映射
        
        var ref: WeakReference<WebWindow>? = null
        for (r in windowSessions.keys) {
            if (r.get() == webWindow) {
                ref = r
                break
            }
        }
        ref?.let { windowSessions.remove(it) }
        
        var wref: WeakReference<WebWindow>? = null
        for (r in windowIndexes.keys) {
            if (r.get() == webWindow) {
                wref = r
                break
            }
        }
        wref?.let { windowIndexes.remove(it) }
  
        chains.removeAll(WebWindowMatcher(webWindow)::invoke)
        
        if (currentSession?.getWebWindowRef()?.get() == webWindow) {
            currentSession = null
        }
        
        listeners.forEach { it.onWindowClosed(webWindow) }
    }

    /**
     * Records a LeavePageEvent before collection, so the event is included in the chain that
     * collectChain closes.
     */
    fun onWindowShown(webWindow: WebWindow?) {
        webWindow ?: return
        val session = findSession(webWindow) ?: return
        
        session.addEvent(LeavePageEvent(WeakReference(webWindow)))
        listeners.forEach { it.onWindowDestroy(webWindow) }

        // 采集页面链
        collectChain(webWindow, 0)
    }

    fun onPageUrl(webWindow: WebWindow, url: String?) {
        url ?: return
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        
        val session = findSession(webWindow) ?: return
        session.addEvent(LoadUrlEvent(WeakReference(webWindow), url))
        listeners.forEach { it.onUrlLoaded(webWindow, url) }
    }

    /**
     * 根据窗口参数创建一个尚未绑定窗口的新会话
     */
    fun onNewSession(params: WebWindowParams?) {

        // The referrer falls back to originUrl, but the check on the next line also requires
        // params.referrer itself. With an originUrl and no referrer the call returns.
        val referer = params?.webViewClientConfig?.originUrl ?: params?.referrer
        referer ?: return
        if(params?.referrer == null) return
        if(params.sourceType == WebWindowParams.IGNORED_SOURCE_TYPE || params.sourceType == WebWindowParams.EXCLUDED_SOURCE_TYPE) return
        // 如果之前已有页面，先结束上一个页面
        val previousWindow = currentSession?.getWebWindowRef()?.get()
        if (previousWindow != null && previousWindow.url != null) {
            onWindowShown(previousWindow)
        }

        // 创建新会话
        val session = WebEventChain()
        session.setWindowConfig(params)
        session.startNewPage(LoadWebPageEvent(null, referer, params))
        chains.add(session)
        currentSession = session
        
        listeners.forEach { it.onWindowParamsChanged(params) }
    }
    /**
     * 开始加载页面：查找或创建窗口对应的会话，并开始新页面
     */
    fun onPageLoadStart(webWindow: WebWindow, url: String?, params: WebWindowParams?) {
        // The page URL falls back to params.referrer. Listeners still get the raw url, which may
        // be null.
        val effectiveUrl = url ?: params?.referrer ?: return
        
        // 查找窗口对应的会话，没有则创建
        var session = findSession(webWindow)
        if(session == null) {
            session = WebEventChain()
            // 关联当前 Session 到 WebWindow
            val ref = WeakReference(webWindow)
            session.setWebWindowRef(ref)
            windowSessions[ref] = session
        }

        // The config is replaced even when params is null, and the session becomes current.
        session.setWindowConfig(params)
        session.startNewPage(LoadWebPageEvent(session.getWebWindowRef(), effectiveUrl, params))
        currentSession = session
        
        listeners.forEach { it.onNavigate(webWindow, url, params) }
    }

    fun onResourceError(webWindow: WebWindow, url: String?, statusCode: Int, description: String?) {
        url ?: return
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        
        val session = findSession(webWindow) ?: return
        // A null description is recorded and passed on as an empty string.
        session.addEvent(PageErrorEvent(WeakReference(webWindow), url, statusCode, description ?: ""))
        
        listeners.forEach { it.onDialog(webWindow, url, statusCode, description ?: "") }
    }

    fun onPageStart(webWindow: WebWindow, url: String?) {
        url ?: return
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        
        val session = findSession(webWindow) ?: return
        session.addEvent(PageFinishEvent(WeakReference(webWindow), url))
        
        listeners.forEach { it.onLoadFailed(webWindow, url) }
    }

    /**
     * The history count is updated before the session lookup, so counts are kept even for windows
     * that have no session.
     */
    fun onPageFinish(webWindow: WebWindow, url: String?) {
        url ?: return
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        
        // 更新历史索引
        updateHistoryCount(webWindow)
        
        val session = findSession(webWindow) ?: return
        session.addEvent(PageStartEvent(WeakReference(webWindow), url))
        
        listeners.forEach { it.onUrlRedirect(webWindow, url) }
    }

    /**
     * Matches onWindowShown except that it records a ReloadEvent and collects with reason 1.
     */
    fun onWindowClose(webWindow: WebWindow?) {
        webWindow ?: return
        val session = findSession(webWindow) ?: return
        
        session.addEvent(ReloadEvent(WeakReference(webWindow)))
        listeners.forEach { it.onWindowPaused(webWindow) }

        // 采集页面链
        collectChain(webWindow, 1)
    }

    /**
     * The page's title arrived. No event records titles; the window's pending session (made by onNewSession) is
     * bound to it here, as the page is committed by then.
     */
    fun onTitleReceived(webWindow: WebWindow?, title: String?) {
        webWindow ?: return
        findSession(webWindow)
    }

    /**
     * Collects the page chain without recording an event or notifying listeners.
     */
    fun onWindowActivated(webWindow: WebWindow?) {
        webWindow ?: return
        // 采集页面链
        collectChain(webWindow, 0)
    }

    fun onRedirect(webWindow: WebWindow, url: String) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        
        val session = findSession(webWindow) ?: return
        session.addEvent(ShouldOverrideUrlEvent(WeakReference(webWindow), url))
        
        listeners.forEach { it.onTitleChanged(webWindow, url) }
    }

    /**
     * Applies the params to currentSession, not to a particular window.
     */
    fun onPageDetail(params: HashMap<String, String>) {
        // 更新当前窗口上下文
        currentSession?.updateChain(params)
        listeners.forEach { it.onExtraParams(params) }
    }

    fun onTimestampReport(webWindow: WebWindow, params: HashMap<String, String>) {
        val url = params["url"] ?: return
        
        // Timestamps are kept only for URLs in this window's http/https history. A `t2l_ts` that
        // is not a whole number is ignored.
        if (!getHistoryUrls(webWindow).contains(url)) return
        
        val ts = params["t2l_ts"] ?: return
        val timestamp = ts.toLongOrNull() ?: return
        
        val session = findSession(webWindow) ?: return
        session.addEvent(T2TraceEvent(WeakReference(webWindow), url, timestamp))
        
        listeners.forEach { it.onShare(webWindow, url, params) }
    }

    fun onWindowReset(webWindow: WebWindow) {
        val session = findSession(webWindow) ?: return
        session.addEvent(TouchUpEvent(WeakReference(webWindow)))
        listeners.forEach { it.onWindowResumed(webWindow) }
    }

    fun onTranscodeFinished(webWindow: WebWindow, json: JSONObject) {
        // The transcode event is recorded only when the current history item equals page_url.
        // Listeners are notified whenever a current item and a session exist. A missing "ts" is
        // recorded as 0.
        val pageUrl = json.optString("page_url") ?: return
        try {
            val current = webWindow.webView.copyBackForwardList()?.getCurrentItem()
            if (current != null) {
                val session = findSession(webWindow) ?: return
                if (current.url == pageUrl) {
                    session.addEvent(TranscodeFinishedEvent(json, pageUrl, json.optLong("ts", 0)))
                }
                listeners.forEach { it.onTranscodeFinished(webWindow, json) }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onTranscodeFinished error: ", e)
        }
    }

    /**
     * Uses currentSession, because the response carries no window.
     */
    fun onNetworkResponse(responseData: INetworkDelegate.IResponseData) {
        val session = currentSession ?: return
        // 只处理 http/https 请求
        if (!responseData.url.startsWith("http://") && !responseData.url.startsWith("https://")) return
        
        val chain = session.getLastChain()
        if (chain != null && responseData.extraInfo != null) {
             // 检查前面是否有 LoadWebPageEvent
            var hasLoadEvent = false
            for (e in chain.beforeEvents) {
                if (e is LoadWebPageEvent) {
                    hasLoadEvent = true
                    break
                }
            }
            // Attaches only the first response whose URL equals the last chain's current URL and
            // that has extraInfo, and only when that chain began with a LoadWebPageEvent. Once
            // responseData is set, later matching responses are ignored.
            if (hasLoadEvent && chain.responseData == null && chain.currentUrl == responseData.url) {
                chain.afterEvents.add(RequestFinishedEvent(responseData.url, responseData))
                chain.responseData = responseData
            }
        }
    }

    fun onPageReady(url: String) {
        // Dropped when no window currently shows this exact URL.
        val session = findSessionByUrl(url) ?: return
        session.addEvent(VideoCompleteEvent(url))
        listeners.forEach { it.onDownloadStart(url) }
    }
}
