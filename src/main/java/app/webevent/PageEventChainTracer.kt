package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the last finished event chain of each page url, so a page can ask for its own chain
 * (the "web.getEventChain" js api). It hears the window callbacks as a WebWindowListener but
 * needs none of them.
 */
object PageEventChainTracer : WebWindowListener, ReportListener {

    private const val MAX_CHAINS = 20

    private val chains = object : LinkedHashMap<String, JSONObject>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, JSONObject>?): Boolean {
            return size > MAX_CHAINS
        }
    }

    override fun onReport(webEventRecorder: WebEventRecorder) {
        val json = JSONObject()
        json.put("url", webEventRecorder.currentUrl)
        json.put("referrer", webEventRecorder.referrer)
        json.put("status_code", webEventRecorder.statusCode)
        json.put("phase", webEventRecorder.phase)
        json.put("depth", webEventRecorder.depth)
        json.put("timestamp", webEventRecorder.timestamp)
        val events = JSONArray()
        for (event in webEventRecorder.getAllEvents()) {
            val item = JSONObject()
            item.put("name", event.name)
            item.put("type", event.type)
            item.put("ts", event.timestamp)
            events.put(item)
        }
        json.put("events", events)
        synchronized(chains) {
            chains[webEventRecorder.currentUrl] = json
        }
    }

    /** The last finished chain of the page, or null when none was recorded for it. */
    @JvmStatic
    fun getChainJson(pageUrl: String): JSONObject? {
        synchronized(chains) {
            return chains[pageUrl]
        }
    }

    override fun onToast(message: String) {}
    override fun onJsonEvent(window: WebWindow, json: JSONObject, event: String) {}
    override fun onKeyValue(message: String, message2: String) {}
    override fun onDialog(window: WebWindow, type: String, flag: Int, param: String) {}
    override fun onProgressUpdate(url: String, progress: Long) {}
    override fun onNavigate(window: WebWindow, url: String?, request: WebWindowParams?) {}
    override fun onDownloadStart(url: String) {}
    override fun onMessage(message: String) {}
    override fun onCookie(name: String, value: String) {}
    override fun onOpenWindow(window: WebWindow, url: String?, request: WebWindowParams?) {}
    override fun onUrlRedirect(tab: WebWindow, type: String) {}
    override fun onResult(window: WebWindow, requestCode: Int, request: Any?) {}
    override fun onLoadFailed(window: WebWindow, url: String) {}
    override fun onWindowDestroy(window: WebWindow?) {}
    override fun onExtraParams(params: HashMap<String, String>) {}
    override fun onWindowPaused(window: WebWindow?) {}
    override fun onStatParams(params: HashMap<String, String>) {}
    override fun onWindowShown(window: WebWindow?) {}
    override fun onUrlLoaded(tab: WebWindow, type: String) {}
    override fun onWindowParamsChanged(request: WebWindowParams?) {}
    override fun onTitleChanged(request: WebWindow, type: String) {}
    override fun onWindowResumed(window: WebWindow) {}
    override fun onWindowClosed(window: WebWindow?) {}
    override fun onTabUpdate(tabId: Int, url: String) {}
    override fun onInvoke(window: WebWindow, json: JSONObject) {}
    override fun onError(url: String, errorCode: Int, errorType: Int, param: String) {}
    override fun onShare(webWindow: WebWindow, from: String, hashMap: HashMap<String, String>) {}
}
