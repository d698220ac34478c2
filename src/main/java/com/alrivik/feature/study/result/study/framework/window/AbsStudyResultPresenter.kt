/*
 * Base presenter for a study result window, acting as its own LifecycleOwner whose state moves
 * only when the owner calls the dispatch methods in order. dispatchCreate registers one JS event
 * bridge with two listener registries, and dispatchDestroy removes it and clears the extras map.
 * attachWindow supplies the window and window manager; before that, the window-facing methods here
 * return early or do nothing. Traffic goes both ways: events and scripts go out to the result web
 * view, and incoming events fan out to the bars, the background view and the web view.
 * openStudyWindow builds a camera window config from the result context and posts it through the
 * EventDispatcher.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.content.Context
import android.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.logging2.Logger2
import app.logging2.UcLogger
import lormenix.CameraTabConfig
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.model.SettingFlags
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.jssdk.ResultCallback
import app.jsbridge3.JsEventBridge
import jsapi.JsSdkManager
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import renneto.RenneToKeys

@Suppress("unused")
abstract class AbsStudyResultPresenter<T : CameraResultBuilder<*>>(
    val resultContext: T
) : LifecycleOwner {
    private val logTag = "AbsStudyResultPresenter"
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Set only by attachWindow, and every read goes through a null check.
     */
    private var resultWindow: AbsStudyCameraResultWindow? = null
    private var windowManager: WindowManager2? = null
    /**
     * Free-form values keyed by string; getExtra returns null both for a missing key and for a
     * stored null, and dispatchDestroy empties the map.
     */
    private val extras = HashMap<String, Any?>()

    /**
     * The same instance is added in dispatchCreate and removed in dispatchDestroy, so the two
     * calls must stay paired.
     */
    private val eventListener = JsEventBridge(this)

    /**
     * Null until attachWindow has supplied a window manager.
     */
    protected fun getContext(): Context? {
        return windowManager?.context
    }

    fun putExtra(key: String, extra: Any?) {
        extras[key] = extra
    }

    fun getExtra(key: String): Any? {
        return extras[key]
    }

    fun attachWindow(window: AbsStudyCameraResultWindow, wm: WindowManager2) {
        this.resultWindow = window
        this.windowManager = wm
    }

    protected val attachedWindow: AbsStudyCameraResultWindow?
        get() = resultWindow

    open fun getWindow(): AbsStudyCameraResultWindow? = resultWindow

    /** The result context under the name subclasses read it by. */
    val studyResultContext: T
        get() = resultContext

    open fun dispatchCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        JsSdkManager.addListener(eventListener)
        JsEventBridge.JsEventRegistry.addListener(eventListener)
    }

    open fun dispatchStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    open fun dispatchResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    open fun dispatchPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    open fun dispatchStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * ON_DESTROY reaches lifecycle observers while the bridge is still registered; the listeners
     * are removed and the extras cleared only after that.
     */
    open fun dispatchDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        JsSdkManager.removeListener(eventListener)
        JsEventBridge.JsEventRegistry.removeListener(eventListener)
        extras.clear()
    }

    /**
     * Reopens the study camera on the result's tab; closeCurrent becomes the POP_TO_EXIST flag.
     * For example, a WRONG_QUESTION result with QUICK_MODE stored opens STUDY_QUICK_QUESTION,
     * while other tabs keep their own sub-tab.
     */
    fun openStudyWindow(closeCurrent: Boolean) {
        var subTab = resultContext.cameraTabID
        // Question-type tabs reopen in the quick or deep AI mode the user last chose
        if (subTab == NorsaNixID.STUDY_TOPIC || subTab == NorsaNixID.STUDY_TOPIC_WHOLE
            || subTab == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT || subTab == NorsaNixID.WRONG_QUESTION
        ) {
            // The stored mode name defaults to QUICK_MODE; valueOf throws if the stored string
            // matches no StudyTopicMode constant.
            val dsaiModeKey = SettingFlags.k("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name)
            val dsaiMode = StudyTopicMode.valueOf(dsaiModeKey!!)
            subTab =
                if (dsaiMode == StudyTopicMode.QUICK_MODE) NorsaNixID.STUDY_QUICK_QUESTION else NorsaNixID.STUDY_AI_DEEP_QUESTION
        }
        val cameraConfigBuilder = StudyCameraWindowConfig.Builder()
        val tabConfigBuilder = CameraTabManager2.Builder2()
        tabConfigBuilder.setTabs(CameraTabConfig.getTabList())
        cameraConfigBuilder.setTabConfig(tabConfigBuilder.build())
        val studyParam = resultContext.getConfig(RenneToKeys.STUDY_CONFIG, null)
        cameraConfigBuilder.putValue(RenneToKeys.STUDY_CONFIG, studyParam)
        cameraConfigBuilder.putValue(
            StudyCameraWindowConfig.QC_MODE,
            resultContext.getConfig(StudyCameraWindowConfig.QC_MODE, null)
        )
        // The tab comes from the original ID and the sub-tab from the possibly remapped one, so a
        // question result stays on its tab and only the sub-tab switches.
        cameraConfigBuilder.putValue(RenneToKeys.TAB_SUB_TAB, Pair.create(resultContext.cameraTabID.tab, subTab.subTab))
        val cameraWindowConfig = cameraConfigBuilder.build()
        val windowFlagsBuilder = StudyWindowFlags.Builder()
        windowFlagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, closeCurrent)
        val windowFlags = windowFlagsBuilder.build()
        val params = StudyWindowController.OpenCameraParams(cameraWindowConfig, windowFlags)
        // Both integer arguments are 0; the params object carries the whole request to the
        // OPEN_STUDY_WINDOW handler.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_STUDY_WINDOW, 0, 0, params)
    }

    fun reloadWebView() {
        val webView = resultWindow?.studyResultWebView?.getWebView()
        webView?.reload()
    }

    /**
     * Drops the event when no window or result web view is attached.
     */
    fun sendJSEvent(eventName: String, eventData: JSONObject? = null) {
        val webView = resultWindow?.studyResultWebView ?: return
        webView.sendWebEvent(eventName, eventData)
    }

    /** Sends a JS event without data (drag-state notifications of the subclasses). */
    fun notifyWebEvent(eventName: String) {
        sendJSEvent(eventName)
    }

    /**
     * 通知预推理数据实时更新到页面的处理函数
     * @param url 当前页面URL
     * @param data 预推理数据
     */
    fun notifyPreRenderDataChange(url: String, data: JSONObject){
        // getWindow is open, so a subclass can change which window receives the script.
        val webView = getWindow()?.studyResultWebView?.getWebView() ?: return
        Logger2.log(UcLogger, logTag, "preRenderDataChange called,preRenderDataChange")

        val eventData = data.toString()
        // The url goes through JSONObject.quote to become a JS string literal, while the data is
        // inserted as a raw JSON object literal. The script fires a 'prerenderdatachange'
        // CustomEvent on document, and also on window.ucweb.window when that object exists, then
        // keeps it in window.prerenderDataChangeEvent.
        val script = "!function(){const datachangeEvent=new CustomEvent('prerenderdatachange',{detail:{url:" +
                JSONObject.quote(url) + ",timestamp:" + System.currentTimeMillis() + ",data:" + eventData +
                "}});document.dispatchEvent(datachangeEvent),window.ucweb&&window.ucweb.window.dispatchEvent(datachangeEvent);window.prerenderDataChangeEvent=datachangeEvent}();"
        webView.evaluateJavascript(script, null)
    }

    open fun exitWindow() {
        resultWindow?.onWindowExitEvent(false)
    }

    /**
     * The same event and callback go first to the top bar and then to the bottom bar, either of
     * which may be absent, so the callback can reach both.
     */
    open fun dispatchTopBottomEvent(evName: String, data: JSONObject?, callback: ResultCallback?) {
        val window = resultWindow ?: return
        window.topBar?.onTopBarEvent(evName, data, callback)
        window.bottomBar?.onEventWithArgs(evName, data, callback)
    }

    /**
     * The event goes to the background view, then the web view, then the bottom bar; the top bar
     * is not included here.
     */
    open fun dispatchEvent(eventName: String, data: JSONObject?) {
        val window = resultWindow ?: return
        window.studyResultBgView?.onEvent(eventName, data)
        window.studyResultWebView?.handleJsEvent(eventName, data)
        window.bottomBar?.onEvent(eventName, data)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    abstract val presenterName: String
}
