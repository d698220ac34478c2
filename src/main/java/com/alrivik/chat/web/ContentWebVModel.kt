/*
 * Builds and owns the chat page's web view. At construction it derives the page URL from the chat
 * window context by appending business, agent, query, theme and tracing parameters, creates the
 * web view through a factory, and registers for bridge messages and layout offset changes.
 * Window-facing state (full-screen flag, whether the page intercepts back) lives in a StateFlow of
 * ContentState. Page messages update that state or answer a pending back press, while offsets and
 * visibility are pushed to the page as bridge messages. setInputBarControl must be called before
 * keyboard callbacks or actions arrive, and release runs on lifecycle destroy.
 */
package com.alrivik.chat.web

import android.content.Context
import android.net.Uri
import android.view.KeyEvent
import android.webkit.ValueCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bridge4.Effect
import bridge.EffectHandler
import com.uc.compass.export.view.ICompassWebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.BizConfigRegistry
import com.alrivik.chat.config.cms.PelreTo
import com.alrivik.chat.config.cms.buildCacheKey
import com.alrivik.chat.input.EffectSender
import com.alrivik.chat.input.InputEvent
import com.alrivik.chat.input.imeani.AnimationController
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.upload.UploadSizeLimit as ImageMeta
import app.delegate2.CommonDelegateHolder
import debug.DebugUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import java.net.URLEncoder
import urlutil.UrlUtils

/**
 * Constructing an instance has side effects: it rewrites chatWindowContext.urlState.url and
 * registers itself as a listener on the message bridge and on chatWindowContext.web.
 */
class ContentWebVModel(
    val chatWindowContext: ChatWindowContext,
    private val androidContext: Context,
    val pageId: Int,
    private val lifecycleOwner: LifecycleOwner
) : EffectHandler, WebLayoutListener, ContentStateBinder {

    private val webCoreFactory = ChatWebViewFactory(pageId)
    /**
     * Replaced once in init. The long-click lambda given to the factory reads this property on
     * every call, so it always sees the current value.
     */
    private var windowState = WebViewConfig(trace = chatWindowContext.logTrace)
    private val coroutineScope = MainScope()
    /**
     * Starts as "hidden", so a first updateVisibility(false) sends nothing and a first
     * updateVisibility(true) sends "show".
     */
    private var visibilityState: String? = "hidden"

    /**
     * Holds fullScreen, set by onOffsetChanged, and interruptKeyBack, set by the page through
     * setStateListener.
     */
    private val mutableWindowState = MutableStateFlow(ContentState())
    private val windowStateFlow = mutableWindowState.asStateFlow()
    val webView: ICompassWebView
    val messageBridge: WebMessageBridger
    /**
     * Used by the soft keyboard callbacks and handleAction; reaching them before
     * setInputBarControl throws UninitializedPropertyAccessException.
     */
    private lateinit var inputBarControl: EffectSender

    private var imeAnimController: AnimationController? = null

    /**
     * Pending answer from the page for one back press. It is completed by
     * interrupt_key_back_event, replaced with false by a newer press, or completed with false by
     * release.
     */
    private var interruptBackDeferred: CompletableDeferred<Boolean>? = null

    init {
        lifecycleOwner.lifecycle.addObserver(
            object :
                DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    release()
                }
            }
        )
        val originUrl = chatWindowContext.urlState.url
        var rawUrl = originUrl
        val delegateHolder = CommonDelegateHolder.instance
        val queryMap = delegateHolder.delegate.getParams(rawUrl)
        // Long click stays enabled unless qk_long_clk starts with "0": absent gives true, "0"
        // gives false, "1" gives true.
        val isQkClick = queryMap["qk_long_clk"]?.startsWith("0") != true
        // Fast scroll is enabled only when fast_scroll starts with "1"; an absent parameter gives
        // false.
        val isFastScroll = queryMap["fast_scroll"]?.startsWith("1") ?: false
        windowState = windowState.copy(
            enableLongClick = isQkClick,
            enableThemeChange = chatWindowContext.agentConfig.themeConfig.disableAppTheme.not() && chatWindowContext.themeManager.themeType != ThemeType.IMMERSIVE,
            enableFastScroll = isFastScroll
        )
        val chatBizId = chatWindowContext.biz.bizKey.takeIf { it.isNullOrBlank().not() }
        // The check runs against originUrl, so a biz_id already in the incoming URL is not
        // appended twice.
        if (!chatBizId.isNullOrBlank() && !originUrl.contains("biz_id=")) {
            rawUrl = UrlUtils.appendParam(rawUrl, "biz_id", chatBizId)
        }
        val chatAgentId = chatWindowContext.biz.agentKey.takeIf { it.isNullOrBlank().not() }
        if (!chatAgentId.isNullOrBlank() && !originUrl.contains("agent_id=")) {
            rawUrl = UrlUtils.appendParam(rawUrl, "agent_id", chatAgentId)
        }
        chatWindowContext.inputState.inputQuery?.let {
            // If any encoding or append throws, the exception is logged and the rest of this block
            // is skipped, but parameters already appended stay in rawUrl.
            try {
                if (!it.query.isNullOrEmpty()) {
                    rawUrl = UrlUtils.appendParam(rawUrl, "query_text", Uri.encode(it.query, "UTF-8"))
                }
                if (!it.preOrder.isNullOrEmpty()) {
                    rawUrl = UrlUtils.appendParam(rawUrl, "pre_order", Uri.encode(it.preOrder, "UTF-8"))
                }
                if (!it.preScene.isNullOrEmpty()) {
                    rawUrl = UrlUtils.appendParam(rawUrl, "pre_scene", Uri.encode(it.preScene, "UTF-8"))
                }
                if (!it.presetScene.isNullOrBlank()) {
                    rawUrl = UrlUtils.appendParam(rawUrl, "preset_scene", Uri.encode(it.presetScene, "UTF-8"))
                }
                if (!it.sugId.isNullOrBlank()) {
                    rawUrl = UrlUtils.appendParam(rawUrl, "mid_sug_id", Uri.encode(it.sugId, "UTF-8"))
                }
                if (!it.prefetchReqId.isNullOrBlank()) {
                    rawUrl = UrlUtils.appendParam(rawUrl, "preset_req_id", Uri.encode(it.prefetchReqId, "UTF-8"))
                }
            } catch (tr: Exception) {
                DebugUtil.logException("", tr)
            }
        }
        if (chatWindowContext.hasAgentBinding()) {
            // Formats the colour as uppercase hex padded to six digits, e.g. 255 becomes "0000FF".
            rawUrl = UrlUtils.appendParam(rawUrl, "background", String.format("%06X", chatWindowContext.agentConfig.themeConfig.backgroundColor))
            val config = BizConfigRegistry.getConfig(chatWindowContext.biz)
            // Uses the configured cmsResCode when it is non-empty; otherwise falls back to
            // buildCacheKey for this biz.
            rawUrl = UrlUtils.appendParam(rawUrl, "cms_res_code", config?.cmsResCode.takeIf { !it.isNullOrEmpty() } ?: buildCacheKey(chatWindowContext.biz))
        }
        if (chatWindowContext.vqaEntry.isNullOrBlank().not()) {
            rawUrl = UrlUtils.appendParam(rawUrl, "vqa_entry", chatWindowContext.vqaEntry)
        }
        // page_uuid and trace_id are appended unconditionally, unlike the earlier parameters.
        rawUrl = UrlUtils.appendParam(rawUrl, "page_uuid", pageId.toString())
        rawUrl = UrlUtils.appendParam(rawUrl, "trace_id", chatWindowContext.sessionId)
        rawUrl = delegateHolder.delegate.resolveKey(rawUrl)
        // Stored back so that WebAction.LoadUrl later starts from this fully built URL.
        chatWindowContext.urlState.url = rawUrl
        chatWindowContext.logTrace.i("ChatContent", "content window init create url:$rawUrl")
        // the long click is consumed when long click is disabled
        webView = webCoreFactory.createWebView(androidContext, windowState, rawUrl, { !windowState.enableLongClick }, object : ISoftKeyboardListener() {
            // Both keyboard callbacks only log and forward a will-show or will-hide event to the
            // input bar.
            override fun displaySoftKeyboard(s: String?, i: Int, valueCallback: ValueCallback<*>?): Boolean {
                chatWindowContext.logTrace.i("ChatContent", "webCore displaySoftKeyboard")
                inputBarControl.sendEffect(InputEvent.OnWebCoreKeyboardWillShow)
                return false
            }

            override fun hideSoftKeyboard(): Boolean {
                chatWindowContext.logTrace.i("ChatContent", "webCore hideSoftKeyboard")
                inputBarControl.sendEffect(InputEvent.OnWebCoreKeyboardWillHide)
                return false
            }
        })
        // Read only after createWebView, which supplies the factory's bridge.
        messageBridge = webCoreFactory.messageBridger
        messageBridge.addListener(this)
        chatWindowContext.web.addListener(this, false)
    }

    /**
     * All effects are ignored.
     */
    override fun handleEffect(effect: Effect) {}

    /**
     * Offset 0 means full screen; any other offset clears fullScreen and resets the IME animation.
     * The page always receives the raw value, e.g. 320 is sent as bottom_insets_px 320.
     */
    override fun onOffsetChanged(offset: Int) {
        if (offset == 0) {
            mutableWindowState.value = windowStateFlow.value.copy(fullScreen = true)
        } else {
            mutableWindowState.value = windowStateFlow.value.copy(fullScreen = false)
            imeAnimController?.reset()
        }
        val data = JSONObject()
        data.put("bottom_insets_px", offset)
        messageBridge.sendMessage(ToWebMessage("web_window_insets_change", data = data))
    }

    override fun setStateListener(message: FromWebMessage) {
        // listen_key_back_event sets the lasting interrupt flag, while interrupt_key_back_event
        // answers the single pending back press. In both cases a missing "interrupt" value returns
        // without any change.
        if (message.event == "listen_key_back_event") {
            val interrupt = message.data?.optBooleanOrNull("interrupt") ?: return
            mutableWindowState.value = windowStateFlow.value.copy(interruptKeyBack = interrupt)
        } else if (message.event == "interrupt_key_back_event") {
            val interrupt = message.data?.optBooleanOrNull("interrupt") ?: return
            interruptBackDeferred?.complete(interrupt)
            // Cleared after completion, so a second answer for the same press is ignored.
            interruptBackDeferred = null
        }
    }

    fun release() {
        chatWindowContext.logTrace.i("ChatWindow", "content window destroy")
        // Completing with false lets a back press that is still waiting finish at once instead of
        // running into its timeout.
        interruptBackDeferred?.complete(false)
        interruptBackDeferred = null
        messageBridge.sendMessage(ToWebMessage("chat_window_destroy", data = JSONObject()))
        // The 200 ms delay gives the page time to receive chat_window_destroy before the web view
        // is destroyed. Errors from the delay or the destroy are swallowed.
        coroutineScope.launch {
            try {
                delay(200)
            } catch (tr: Throwable) {
                // ignored
            }
            try {
                webView.destroy()
                messageBridge.removeListener(this@ContentWebVModel)
            } catch (tr: Throwable) {
                // ignored
            }
        }
    }

    fun setInputBarControl(inputBarControl: EffectSender) {
        this.inputBarControl = inputBarControl
    }

    fun updateVisibility(isVisible: Boolean) {
        // Focus is cleared only when hiding while the owner is RESUMED and the chat window is
        // ready.
        if (!isVisible && lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && chatWindowContext.isReady()) {
            webView.webView?.clearFocus()
        }
        val webView = this.webView.webView
        if (webView == null || webView.isDestroied) return
        val currentState = if (isVisible) "show" else "hidden"
        // A message is sent only on an actual change, so show, show, hidden sends two messages.
        if (visibilityState != currentState) {
            visibilityState = currentState
            val data = JSONObject()
            data.put("visibility_state", visibilityState)
            messageBridge.sendMessage(ToWebMessage("chat_page_visibility_change", data = data))
        }
    }

    fun onWindowKeyEvent(keyCode: Int, event: KeyEvent, complete: (Boolean) -> Unit): Boolean {
        // Only the back key's up event (action 1) is handled; every other key returns false
        // without calling complete.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == 1) {
            if (windowStateFlow.value.interruptKeyBack) {
                // An earlier unanswered press is resolved as not intercepted before the new one is
                // started.
                interruptBackDeferred?.complete(false)
                interruptBackDeferred = CompletableDeferred<Boolean>()
                messageBridge.sendMessage(ToWebMessage("on_key_back_event", data = JSONObject()))
                coroutineScope.launch(Dispatchers.Main) {
                    try {
                        // Waits at most 500 ms for the page. A timeout throws, which the catch
                        // below turns into complete(false).
                        withTimeout(500) {
                            // Reads the field when the wait starts, so a null field means release
                            // or a page answer already cleared it, and the result is false.
                            val result = interruptBackDeferred?.await() ?: false
                            try {
                                complete.invoke(result)
                            } catch (tr: Throwable) {
                                // ignored
                            }
                        }
                    } catch (e: Throwable) {
                        chatWindowContext.logTrace.i("ChatContent", "webCore onWindowKeyEvent exception ${e.message}")
                        complete.invoke(false)
                    }
                }
                // Returning true marks the key as consumed, and complete is called later from the
                // coroutine.
                return true
            }
        }
        return false
    }

    fun handleAction(action: WebAction) {
        when (action) {
            is WebAction.LoadUrl -> {
                var url = chatWindowContext.urlState.url

                chatWindowContext.web.getState().let { bottomOffset ->
                    if (bottomOffset.toInt() > 0 && chatWindowContext.isFullScreenMode) {
                        url = UrlUtils.appendParam(url, "bottom_insets_px", bottomOffset.toInt().toString())
                    }
                }

                chatWindowContext.inputState.inputFileData?.let {
                    // Upload parameters are added only for direct uploads with files. Null
                    // cacheIds are dropped, and if none remain nothing is appended.
                    if (it.hasFiles && it.data.uploadDirect) {
                        DebugUtil.assertTrue(it.files != null)
                        it.files?.takeIf { fileList -> fileList.isEmpty().not() }
                            ?.mapNotNull { fileData -> fileData.cacheId }
                            ?.takeIf { cacheIds -> cacheIds.isNotEmpty() }
                            ?.let { cacheIds ->
                                var encode = ""
                                try {
                                    // Cache ids are joined with "|" and then URL-encoded, e.g.
                                    // ["a","b"] becomes "a%7Cb".
                                    encode = URLEncoder.encode(cacheIds.joinToString("|"), "utf-8")
                                } catch (tr: Exception) {
                                    DebugUtil.logException("", tr)
                                    // On an encoding failure the upload session and cache id
                                    // parameters are skipped.
                                    return@let
                                }
                                url = UrlUtils.appendParam(url, "upload_session_id", it.data.sessionId)
                                url = UrlUtils.appendParam(url, "cache_ids", encode)
                                // 只传递一张图的宽高
                                val files = it.files
                                // Dimensions are added only for exactly one file whose meta is an
                                // ImageMeta with both width and height set.
                                if (files != null && files.size == 1) {
                                    val fileData = files.last()
                                    val meta = fileData.meta
                                    if (meta is ImageMeta) {
                                        val width = meta.width
                                        val height = meta.height
                                        if (width != null && height != null) {
                                            url = UrlUtils.appendParam(url, "image_width", "$width")
                                            url = UrlUtils.appendParam(url, "image_height", "$height")
                                        }
                                    }
                                }
                            }
                    }
                }
                if (PelreTo.isWebpEnabled()) {
                    url = UrlUtils.appendParam(url, "enable_webp", "1")
                }
                // Written back, so the next LoadUrl starts from this already extended URL.
                chatWindowContext.urlState.url = url
                chatWindowContext.logTrace.i("ChatContent", "content window load url:$url")
                val currentUrl = chatWindowContext.urlState.url
                webView.loadUrl(currentUrl, mutableMapOf<String, String>())
            }
            is WebAction.HideBottomMoreView ->
                inputBarControl.sendEffect(InputEvent.CheckAndHideBottom)
            is WebAction.ClickWebEditElement ->
                inputBarControl.sendEffect(InputEvent.OnWebCoreKeyboardWillShow)
        }
    }

    /**
     * May be null; onOffsetChanged resets the controller only when one is set.
     */
    fun setImeAnimController(controller: AnimationController?) {
        imeAnimController = controller
    }
}
