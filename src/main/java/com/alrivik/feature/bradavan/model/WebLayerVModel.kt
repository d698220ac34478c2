/*
 * Creates and drives the web view for an H5 function layer and carries messages both ways between
 * the page and BradaVanVModel. Native events such as pictures added or loaded, pager movement,
 * long click and system back become JSONObjects with an "evtName". sendMessageToWeb delivers them
 * as "QKEVT_OnReceiveMessage" events to the JS SDK context registered under bradaVanContext's hash
 * code. The page answers through onSdkInvoke with base.postmessage calls, which are routed to the
 * touch, visibility, exit, add-picture and location handlers. When delayBindWebViewToAnimFinish is
 * set, web view binding and message delivery wait until the entry animation reports it has
 * stopped, and messages sent earlier are queued in msgList. A load error sets webViewError, after
 * which onSystemBack no longer consumes the back key.
 */
package com.alrivik.feature.bradavan.model

import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import app.context2.AppContextHolder
import app.context2.Logger2
import app.jssdk.JsBridge
import app.jssdk.JsInvokeListener
import app.keyboard.StatusBarHelper
import app.bradavan.load.PicLoader
import app.sysinfo.DimenUtil
import bridge.delegates.WebDelegateHolder
import bridge.delegates.WebViewConfig
import com.uc.base.jssdk.JSSdkContext
import com.uc.base.jssdk.JsSdkManager
import com.uc.compass.base.ResUtil
import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.preheat.PrerenderManager
import com.uc.compass.webview.CompassWebViewClient
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.JSInterface
import com.uc.webview.export.extension.UCClient
import com.alrivik.feature.bradavan.FuncLayerType
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.view.LayerContainer
import com.alrivik.feature.bradavan.view.web.WebLayer
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.viewpager.ProViewPager
import com.ucweb.common.util.thread.ThreadManager
import device.DeviceInfo2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.publish.model.ImageInfo2
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Objects

@Keep
class WebLayerVModel(
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : JsInvokeListener, ProViewPager.PageChangeListener, JsBridge {

    private var webView: ICompassWebView? = null
    /**
     * Set only from the factory's page-ready callback; until then, and for any other window id,
     * onSdkInvoke declines every call.
     */
    private var webViewId: Int? = null
    private var webLayer: WebLayer? = null
    private val webViewConfig = WebViewConfig(false, false)
    /**
     * Messages held back while the entry animation runs; guarded by synchronizing on the list
     * itself because producers include ThreadManager.execute tasks.
     */
    private val msgList = mutableListOf<JSONObject>()
    private var onWebViewReadyListener: PositionListener? = null
    /**
     * Id of the JS SDK context this object registered; while null, sendMessageToWeb, addPic and
     * updateLocation do nothing.
     */
    private var jsCallbcckId: Int? = null
    private var nativeJSApiManager: JSSdkContext? = null
    private var useNativeJsBridge = true
    /**
     * Read by bindViews, so it has to be set before bindViews is called; when true, binding and
     * message delivery follow the entry animation.
     */
    internal var delayBindWebViewToAnimFinish = false
    private val _webViewError = MutableStateFlow(false)
    /**
     * Read-only view of _webViewError; the shown code only ever sets it to true, from
     * onReceivedError.
     */
    var webViewError: StateFlow<Boolean> = _webViewError

    init {
        // The data source is told the bridge id through onPositionChanged: the JS context id here,
        // or the web view id later when the native bridge is off.
        onWebViewReadyListener = bradaVanContext.dataSource
        if (useNativeJsBridge) {
            jsCallbcckId = bradaVanContext.hashCode()
            // Registers this object as the JSSdkContext under jsCallbcckId, so events sent with
            // that id reach this page.
            nativeJSApiManager = JsSdkManager.getInstance().createContext(this, jsCallbcckId!!)
            onWebViewReadyListener?.onPositionChanged(jsCallbcckId)
        }
        // Collection starts at construction, so animation stop events seen before bindViews still
        // trigger binding and flushing.
        initEvents()
    }

    /**
     * Picture dimensions are added only when PicLoader treats the path as an image file; otherwise
     * the message carries picId alone.
     */
    private fun addPicInfoToMsg(msg: JSONObject, picInfo: PicInfo) {
        msg.put("picId", picInfo.picId)
        if (PicLoader.isImageFile(picInfo.path)) {
            val size = ImageInfo2.getImageSize(picInfo.path!!)
            msg.put("imgWidth", size.width)
            msg.put("imgHeight", size.height)
        }
    }

    /**
     * Creation time is reported even when createWebView returns null. The web view is still stored
     * when webLayer is null, so scripts and callbacks work without a visible layer.
     */
    internal fun bindWebView() {
        val start = System.currentTimeMillis()
        bradaVanVModel.downloadVModel.startWebViewCreate()
        val iCompassWebView = createWebView()
        if (iCompassWebView != null) {
            webLayer?.bindWebView(iCompassWebView)
            webView = iCompassWebView
        }
        val cost = System.currentTimeMillis() - start
        bradaVanVModel.downloadVModel.finishWebViewCreate(cost)
    }

    /**
     * Returns null when the label is empty, because the label is the URL that gets loaded.
     */
    private fun createWebView(): ICompassWebView? {
        if (TextUtils.isEmpty(bradaVanContext.label)) {
            return null
        }
        val webViewFactory = WebDelegateHolder.delegate.webViewFactory
        val iCompassWebView = webViewFactory.create(
            bradaVanContext.context,
            hashCode(),
            webViewConfig,
            bradaVanContext.label!!,
            { view: WebView? ->
                view?.evaluateJavascript("window.isNativeBradavan=true;", null)
                // The ready callback repeats the page flag and inset CSS that were injected before
                // loading, so the values still hold after the document is ready.
                view?.evaluateJavascript(injectImmersive(), null)
                // Returning true consumes the long press, so the web view's own long-press
                // handling runs only when webViewConfig enables long click.
                view?.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        return !webViewConfig.isEnableLongClick
                    }
                })
                webViewId = webViewFactory.getWebViewId()
                // Without the native bridge, the web view id becomes the id reported to the data
                // source instead of the JS context id.
                if (!useNativeJsBridge) {
                    onWebViewReadyListener?.onPositionChanged(webViewId)
                }
            },
            WebViewSoftKeyboardListener()
        )
        iCompassWebView.setClient(object : CompassWebViewClient() {
            override fun onReceivedError(
                view: ICompassWebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Any load error marks the page as failed; onSystemBack then stops forwarding back
                // presses to it.
                updateWebViewError(true)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onWebViewEvent(view: ICompassWebView?, eventType: Int, data: Any?) {
                // Only event type 14 with a map payload is used; its "t2" entry must be a numeric
                // string. A missing key or a bad value throws and is ignored, so the timing is
                // simply not recorded.
                if (eventType == 14 && data is HashMap<*, *>) {
                    try {
                        val map = data as HashMap<*, *>
                        val t2 = (map["t2"]!! as String).toLong()
                        bradaVanVModel.downloadVModel.recordWebViewT2(t2)
                    } catch (e: Throwable) {
                        // do nothing
                    }
                }
            }
        })

        iCompassWebView.injectT0JS("window.isNativeBradavan=true;")
        iCompassWebView.injectT0JS(injectImmersive())
        // Registration happens before loadUrl, so the delegate knows this bridge before the page
        // starts making calls.
        WebDelegateHolder.delegate.register(this)
        iCompassWebView.loadUrl(bradaVanContext.label, LinkedHashMap())

        iCompassWebView.setBackgroundColor(Color.TRANSPARENT)
        // Transparency is applied to the wrapper, its inner web view and its view, so the native
        // layer below shows through.
        iCompassWebView.webView?.setBackgroundColor(Color.TRANSPARENT)
        iCompassWebView.view?.setBackgroundColor(Color.TRANSPARENT)
        return iCompassWebView
    }

    /**
     * On every false emission of animatingFlow while entry is enabled, it binds the web view if
     * binding was delayed and then flushes queued messages.
     */
    private fun initEvents() {
        bradaVanVModel.scope.launch {
            bradaVanVModel.entryAnimVModel.animatingFlow.collect(object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    if (!value) {
                        val entryEnabled = bradaVanVModel.entryAnimVModel.isEntryEnabled
                        if (entryEnabled) {
                            if (delayBindWebViewToAnimFinish) {
                                bindWebView()
                            }
                            sendPendingMessage()
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds JS that sets the top inset CSS variable to the status bar height and the bottom one
     * to 0vw. A non-positive screen width falls back to 1080. Without a context the height becomes
     * a percentage of width: 72px on 1080 gives "6.6666667vw".
     */
    private fun injectImmersive(): String {
        val width = DeviceInfo2.screenWidth.toFloat().let { if (it <= 0) 1080f else it }
        val statusBarHeight = StatusBarHelper.getStatusBarHeight().toFloat()
        val context = AppContextHolder.getContext()
        val cssValue = if (context != null) {
            ResUtil.pixels2CssValue(context, statusBarHeight, width)!!
        } else {
            String.format(java.util.Locale.US, "%.7fvw", statusBarHeight / width * 100)
        }

        // 这里要提供给H5两个高度
        // CSS变量名--immersive-area-inset-top或者--immersive-area-inset-bottom
        return "document.documentElement.style.setProperty('--immersive-area-inset-top', '$cssValue');" +
                "document.documentElement.style.setProperty('--immersive-area-inset-bottom', '0vw');"
    }

    /**
     * Sends immediately unless delayed binding is on and the entry animation is disabled or still
     * running; in that case the message is queued for sendPendingMessage.
     */
    private fun sendMessageToWeb(msg: JSONObject) {
        if (jsCallbcckId != null) {
            if (delayBindWebViewToAnimFinish) {
                if (bradaVanVModel.entryAnimVModel.isEntryEnabled
                    && bradaVanVModel.entryAnimVModel.animatingFlow.value != true
                ) {
                    Objects.toString(msg)
                    JsSdkManager.getInstance().sendEvent(jsCallbcckId!!, "QKEVT_OnReceiveMessage", msg)
                } else {
                    Objects.toString(msg)
                    synchronized(msgList) { msgList.add(msg) }
                }
            } else {
                Objects.toString(msg)
                JsSdkManager.getInstance().sendEvent(jsCallbcckId!!, "QKEVT_OnReceiveMessage", msg)
            }
        }
    }

    /**
     * Takes a snapshot and clears the queue under the lock, then sends outside it. A message that
     * meets a restarted animation is queued again rather than lost.
     */
    internal fun sendPendingMessage() {
        msgList.size
        val pending = synchronized(msgList) {
            val copy = msgList.toList()
            msgList.clear()
            copy
        }
        if (pending.isEmpty()) {
            return
        }
        for (msg in pending) {
            sendMessageToWeb(msg)
        }
    }

    /**
     * A missing "visible" reads as false and hides the navigation.
     */
    private fun setFuncLayerVisible(data: JSONObject) {
        try {
            val visible = data.optBoolean("visible")
            bradaVanVModel.setNavVisible(visible)
        } catch (e: Exception) {
        }
    }

    /**
     * A missing "enable" reads as false and sets bradaVanVModel.isVisible to false.
     */
    private fun setTouchEnable(data: JSONObject) {
        try {
            val enable = data.optBoolean("enable")
            bradaVanVModel.isVisible = enable
        } catch (e: Exception) {
        }
    }

    /**
     * Parses the page's picList after the delegate supplies the web view's offset; a null offset
     * counts as (0, 0). Results go to bradaVanVModel.addPicList, even when the list is empty.
     */
    private fun addPic(data: JSONObject) {
        if (!data.has("picList")) {
            return
        }
        if (jsCallbcckId == null) {
            return
        }
        WebDelegateHolder.delegate.requestOffset(jsCallbcckId!!) {
            val offset = it ?: intArrayOf(0, 0)
            val picList = data.optJSONArray("picList")
            if (picList != null) {
                val result = mutableListOf<PicInfo>()
                for (i in 0 until picList.length()) {
                    val obj = picList.optJSONObject(i)
                    val picInfo = PicInfo()
                    picInfo.picId = obj.optString("pic_id")
                    picInfo.url = obj.optString("url")
                    picInfo.path = obj.optString("local_path")
                    picInfo.cacheId = obj.optString("cache_id")
                    picInfo.refUrl = obj.optString("ref_url")
                    picInfo.useUus = obj.optBoolean("use_uus")
                    picInfo.thumbUrl = obj.optString("thumb_url")
                    picInfo.convertFormat = obj.optString("convert_format")
                    val location = obj.optJSONArray("location")
                    if (location != null) {
                        val rect = RectF()
                        val scale = ResourceUtil.density
                        // The location array is [left, top, right, bottom] in dp; each value goes
                        // through dp2px, x values are shifted by offset[0] and y values by
                        // offset[1].
                        rect.left = DimenUtil.dp2px(location.optInt(0).toFloat()).toFloat()  + offset[0]
                        rect.right = DimenUtil.dp2px(location.optInt(2).toFloat()).toFloat() + offset[0]
                        rect.top = DimenUtil.dp2px(location.optInt(1).toFloat()).toFloat() + offset[1]
                        rect.bottom = DimenUtil.dp2px(location.optInt(3).toFloat()).toFloat() + offset[1]
                        picInfo.location = rect
                    }
                    val cropType = obj.optString("crop_type")
                    // Crop type matches a CropType name without regard to case; an unknown or
                    // empty value leaves picInfo's default.
                    for (type in CropType.entries) {
                        if (type.name.equals(cropType, ignoreCase = true)) {
                            picInfo.cropType = type
                            break
                        }
                    }
                    // optString gives "" for missing keys, so an entry is kept only if it has a
                    // url, a cache id or a local path.
                    if (!TextUtils.isEmpty(picInfo.url)
                        || !TextUtils.isEmpty(picInfo.cacheId)
                        || !TextUtils.isEmpty(picInfo.path)
                    ) {
                        result.add(picInfo)
                    }
                }
                bradaVanVModel.addPicList(result)
            }
        }
    }

    /**
     * Updates location and crop type only for items already known by pic_id; unknown ids are
     * skipped, and a missing location keeps the old rect.
     */
    private fun updateLocation(data: JSONObject) {
        if (!data.has("picList")) {
            return
        }
        if (jsCallbcckId == null) {
            return
        }
        WebDelegateHolder.delegate.requestOffset(jsCallbcckId!!) {
            val offset = it ?: intArrayOf(0, 0)
            val picList = data.optJSONArray("picList")
            if (picList != null) {
                for (i in 0 until picList.length()) {
                    val obj = picList.optJSONObject(i)
                    val picId = obj.optString("pic_id")
                    val picInfo = bradaVanVModel.findItemByKey(picId)?.picInfo
                    if (picInfo != null) {
                        val location = obj.optJSONArray("location")
                        if (location != null) {
                            val rect = RectF()
                            val scale = ResourceUtil.density
                            rect.left =
                                DimenUtil.dp2px(location.optInt(0).toFloat()).toFloat()  + offset[0]
                            rect.right =
                                DimenUtil.dp2px(location.optInt(2).toFloat()).toFloat()  + offset[0]
                            rect.top =
                                DimenUtil.dp2px(location.optInt(1).toFloat()).toFloat()  + offset[1]
                            rect.bottom =
                                DimenUtil.dp2px(location.optInt(3).toFloat()).toFloat()  + offset[1]
                            picInfo.location = rect
                        }
                        val cropType = obj.optString("crop_type")
                        for (type in CropType.entries) {
                            if (type.name.equals(cropType, ignoreCase = true)) {
                                picInfo.cropType = type
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retries compareAndSet until it succeeds, so the new value is always stored whatever value
     * came before.
     */
    private fun updateWebViewError(webViewError: Boolean) {
        val flow = _webViewError
        while (true) {
            val prevValue = flow.value
            if (flow.compareAndSet(prevValue, webViewError)) {
                break
            }
        }
    }

    /**
     * Declines every JS command so other handlers can take it.
     */
    override fun onJsCommand(windowId: Int, function: String?, url: String?, arg: Array<String>?): Boolean {
        return false
    }

    override fun onInvoke(
        windowId: Int,
        url: String?,
        packageName: String?,
        extensionName: String?,
        method: String?,
        args: Array<String>?,
        ext: String?
    ): Boolean {
        return false
    }

    override fun injectJsSdkBridge(jsBridge: String?) {
        // not support for now
    }

    /**
     * Does nothing before bindWebView has stored a web view.
     */
    override fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
        webView?.addJavascriptInterface(obj, interfaceName)
    }

    /**
     * Returns null when there is no web view, no inner web view, or the inner one has been
     * destroyed.
     */
    override fun getCallerUrl(): String? {
        return if (webView != null && webView?.webView != null && !(webView as ICompassWebView).webView.isDestroied) {
            (webView as ICompassWebView).webView.url
        } else null
    }

    fun setCustomBrowserClient(browserClient: UCClient?) {
    }

    /**
     * Ignored unless isEnable; the layer is stored first because bindWebView binds the web view
     * into it.
     */
    fun bindViews(layerContainer: LayerContainer, layer: WebLayer) {
        if (!isEnable()) {
            return
        }
        this.webLayer = layer
        if (!delayBindWebViewToAnimFinish) {
            bindWebView()
        }
    }

    fun onAddPicList(size: Int) {
        if (!isEnable()) {
            return
        }
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-bradavan-onPicAdded")
            msg.put("newTotal", size)
            sendMessageToWeb(msg)
        } catch (e: Exception) {
        }
    }

    /**
     * Runs on ThreadManager.execute, since addPicInfoToMsg may look up image dimensions from the
     * picture's path.
     */
    fun onPageLoadSuccess(picInfo: PicInfo) {
        if (!isEnable()) {
            return
        }
        ThreadManager.execute {
            val msg = JSONObject()
            try {
                msg.put("evtName", "toWeb-bradavan-onPicLoaded")
                addPicInfoToMsg(msg, picInfo)
                sendMessageToWeb(msg)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns true, consuming back, whenever the layer is enabled and the page has not errored,
     * even if the message is only queued; otherwise the caller handles back.
     */
    fun onSystemBack(): Boolean {
        if (isEnable() && !_webViewError.value) {
            val msg = JSONObject()
            try {
                msg.put("evtName", "toWeb-bradavan-onSystemBack")
                sendMessageToWeb(msg)
            } catch (e: Exception) {
            }
            return true
        }
        return false
    }

    fun onPageLongClick(x: Int, y: Int) {
        if (!isEnable()) {
            return
        }
        bradaVanVModel.setNavVisible(true)
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-bradavan-onPageLongClick")
            // Touch coordinates arrive in pixels and are converted to dp for the page.
            msg.put("downX", ResourceUtil.pxToDp(x))
            msg.put("downY", ResourceUtil.pxToDp(y))
            sendMessageToWeb(msg)
        } catch (e: Exception) {
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-bradavan-onPageScrollStateChanged")
            //0:停止，1:拖拽
            when (state) {
                // Scroll states other than 0 and 1 send nothing.
                0 -> {
                    msg.put("state", "IDLE")
                    sendMessageToWeb(msg)
                }

                1 -> {
                    msg.put("state", "DRAG")
                    sendMessageToWeb(msg)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-bradavan-onPageScrolled")
            msg.put("index", position)
            msg.put("offset", positionOffset)
            sendMessageToWeb(msg)
        } catch (e: Exception) {
        }
    }

    override fun onPageSelected(position: Int) {
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-bradavan-onPageSelected")
            msg.put("index", position)
            // Picture details come from bradaVanVModel.currentItem, not from the position
            // argument, and are left out when there is no current item.
            val picInfo = bradaVanVModel.currentItem?.picInfo
            if (picInfo != null) {
                addPicInfoToMsg(msg, picInfo)
            }
            sendMessageToWeb(msg)
        } catch (e: Exception) {
        }
    }

    /**
     * Destroys the layer's web view and its prerender entry; the webView field still points to the
     * destroyed instance.
     */
    fun destory() {
        WebDelegateHolder.delegate.unregister(this)
        webLayer?.let {
            it.compassWebView.destroy()
            PrerenderManager.getInstance().destroyPrerender(it.compassWebView)
        }
    }

    fun isEnable(): Boolean {
        return bradaVanContext.layerType === FuncLayerType.H5 && !TextUtils.isEmpty(
            bradaVanContext.label
        )
    }

    /**
     * With a jsRoute, a non-empty result is URL-encoded with "+" turned into "%20", so "a b&c"
     * becomes "a%20b%26c". Without a route, it evaluates a javascript: call to sdkCallback with
     * the id, status and encoded result, and a null result becomes empty.
     */
    override fun sendCallback(
        callbackId: String?,
        status: Int,
        result: String?,
        windowId: Int,
        jsRoute: JSInterface.JSRoute?
    ) {
        var result = result
        if (jsRoute != null) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    result = URLEncoder.encode(result, "UTF-8")!!
                    result = result.replace("+", "%20")
                } catch (e: UnsupportedEncodingException) {
                    // ignore
                }
            }
            jsRoute.send(arrayOf<Any?>(callbackId, status, result), null)
        } else {
            val builder = StringBuilder()
                .append("javascript:")
                .append("UCShellJava.sdkCallback")
                .append("('")
                .append(callbackId)
                .append("',").append(status)
                .append(",")
                .append("'")
            try {
                result = URLEncoder.encode(result ?: "", "UTF-8")!!
                builder.append(result.replace("+", "%20"))
            } catch (e: UnsupportedEncodingException) {
                // ignore
            }
            builder.append("');")
            webView?.evaluateJavascript(builder.toString(), null)
        }
    }

    /**
     * The script is built on ThreadManager.execute and evaluated in a Runnable posted through
     * ThreadManager.post. A null obj becomes an empty "{}" detail.
     */
    override fun sendEvent(eventName: String?, obj: JSONObject?) {
        ThreadManager.execute {
            var  param = "{}"
            if (obj != null) {
                param = obj.toString()
            }
            val js = String.format(
                "javascript:var _ucEvent = new CustomEvent('%1\$s', " +
                        "{detail:%2\$s," +
                        "bubbles:false," +
                        "cancelable:true});" +
                        "if(document.dispatchEvent){" +
                        "document.dispatchEvent(_ucEvent)" +
                        "}else{" +
                        "document.fireEvent(_ucEvent)" +
                        "}", eventName, param, param
            )
            val runnable = Runnable {
                try {
                    if (!TextUtils.isEmpty(js)) {
                        webView?.evaluateJavascript(js, null)
                    }
                } catch (e: Exception) {
                    Logger2.error("", e)
                }
            }
            ThreadManager.post(2, runnable)
        }
    }

    /**
     * Evaluates the given script unchanged; an empty or null script is skipped.
     */
    override fun sendCallback(js: String?) {
        if (!TextUtils.isEmpty(js)) {
            webView?.evaluateJavascript(js, null)
        }
    }

    override fun onSdkInvoke(
        windowId: Int,
        url: String?,
        method: String?,
        args: String?,
        callbackId: String?,
        nativeToJsMode: String?
    ): Boolean {
        // Calls belonging to another window, or arriving before the page-ready callback set
        // webViewId, are left for other handlers.
        if (webViewId == null || webViewId != windowId) {
            return false
        }
        var handled = false
        // Args must be JSON with a "data" object holding "evtName"; a JSONException leaves handled
        // false. Any parseable message counts as handled, including an unknown evtName.
        if (TextUtils.equals("base.postmessage", method) && !TextUtils.isEmpty(args)) {
            try {
                val data = JSONObject(args).getJSONObject("data")
                val evtName = data.getString("evtName")
                if (TextUtils.equals(evtName, "toNative-bradavan-setTouchEnable")) {
                    setTouchEnable(data)
                } else if (TextUtils.equals(evtName, "toNative-bradavan-exit")) {
                    bradaVanVModel.scope.launch {
                        // Exit is signalled by emitting null into hideEntryFlow on the view
                        // model's scope, because emit has to run inside a coroutine.
                        bradaVanVModel.hideEntryFlow.emit(null)
                    }
                } else if (TextUtils.equals(evtName, "toNative-bradavan-setFuncLayerVisible")) {
                    setFuncLayerVisible(data)
                } else if (TextUtils.equals(evtName, "toNative-bradavan-addPic")) {
                    addPic(data)
                } else if (TextUtils.equals(evtName, "toNative-bradavan-updateLocation")) {
                    updateLocation(data)
                }
                handled = true
            } catch (e: JSONException) {
                // ignore
            }
        }
        return handled
    }
}
