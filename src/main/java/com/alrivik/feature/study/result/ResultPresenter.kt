/*
 * Listens to JS SDK calls for the full-screen result window, handles only those from its web view,
 * and turns base.postmessage events into actions. Those actions reopen a camera tab, switch back
 * to shooting, or forward the event into the web view, all posted to ThreadManager queue 2.
 * Construction registers the listener and tracing page args. setWindow must follow before events
 * can be matched, and onDestroy unregisters and clears the same args.
 */
package com.alrivik.feature.study.result

import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import app.camera.stat2.ResultStatsLogger
import app.deepseek.trace.StudyAiSolver
import message.EventDispatcher
import message.MessageIds
import app.jssdk.JsInvokeListener
import jsapi.JsSdkManager
import app.context2.Logger2
import renneto.RenneToKeys
import lormenix.CameraTabConfig
import print.PrintManager2
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.result.pop.CameraStudyMelriLio
import com.alrivik.model.SettingFlags
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

class ResultPresenter(private val resultContext: CameraResultBuilder.BundleResultBuilder) : JsInvokeListener {
    /**
     * Filled lazily from the window on the first onSdkInvoke, and then kept.
     */
    private var webView: CameraStudyMelriLio? = null
    val launchBundle: Bundle?
        get() = resultContext.bundle
    val contextProvider: CameraResultBuilder.BundleResultBuilder
        get() = resultContext
    /**
     * The parent builder drives tab choice and page args; when it is null, toshoot events are
     * dropped and openStudyPage uses only the passed sub tab.
     */
    private var multiCameraResultContext: CameraResultBuilder<*>? = resultContext.getParentBuilder()
    private var window: FullScreenCameraResultWindow? = null

    init {
        JsSdkManager.addListener(this)
        // The map is built from the parent builder; onDestroy rebuilds it the same way to clear
        // it.
        StudyAiSolver.DeepSeekTraceState.helper.setPageArgs(buildPageArgs(multiCameraResultContext))
    }

    fun setWindow(window: FullScreenCameraResultWindow) {
        this.window = window
    }

    fun onDestroy() {
        JsSdkManager.removeListener(this)
        StudyAiSolver.DeepSeekTraceState.helper.clearPageArgs(buildPageArgs(multiCameraResultContext))
    }

    private fun openSubTab(subTab: String) {
        // The ID may be null; openStudyPage then returns unless a parent builder supplies an ID.
        val subTabId: NorsaNixID? = NorsaNixID.get(subTab)
        openStudyPage(true, subTabId)
    }

    private fun switchToShootMode() {
        // handleJsEvent posts this only when the parent builder is non-null; RETAKE_WHEN_CLOSE
        // becomes withAnimation, which becomes the POP_TO_EXIST flag.
        openStudyPage(multiCameraResultContext!!.getValue(CameraResultBuilder.RETAKE_WHEN_CLOSE, false) as Boolean, null)
    }

    private fun forwardJsEvent(evName: String?, msgBody: JSONObject?) {
        webView?.let {
            it.sendMessage(evName, msgBody)
        }
    }

    /**
     * Commands are accepted and ignored; only onSdkInvoke acts on calls.
     */
    override fun onJsCommand(dispatcher: Int, action: String?, module: String?, data: Array<String>?): Boolean {
        return true
    }

    override fun onSdkInvoke(dispatcher: Int, action: String?, module: String?, object1: String?, object2: String?, callback: String?): Boolean {
        if (webView == null) {
            webView = window?.webView
        }
        if (webView != null) {
            val dispatchId = webView!!.getJSDispatcherID()
            // Calls from other dispatchers are ignored but still return true.
            if (dispatcher == dispatchId) {
                if (TextUtils.equals(module, "base.postmessage")) {
                    try {
                        // Expected shape is {"data":{"evName":..,"evtName":..,"msg":{..}}};
                        // missing or malformed JSON throws and is logged.
                        val json = JSONObject(object1)
                        val msgObject = json.optJSONObject("data")
                        val evName = msgObject?.optString("evName")
                        val evtName = msgObject?.optString("evtName")
                        val msgBody = msgObject?.optJSONObject("msg")
                        // evtName is read apart from evName; response-print-data clears the print
                        // data, and the event still goes on to handleJsEvent by its evName.
                        if (evtName != null && evtName == "response-print-data") {
                            PrintManager2.getInstance().helper.setPrintData(null)
                        }
                        handleJsEvent(evName, msgBody)
                    } catch (e: Exception) {
                        Logger2.logException("", e)
                    }
                }
            }
        }
        return true
    }

    override fun onInvoke(dispatcher: Int, action: String?, module: String?, object1: String?, object2: String?, args: Array<String>?, callback: String?): Boolean {
        return true
    }

    private fun handleJsEvent(evName: String?, msgBody: JSONObject?) {
        // Example: msg {"shotAgain":true,"subTab":"x"} posts openSubTab("x"); with shotAgain false
        // or missing, nothing happens.
        if (TextUtils.equals(evName, "quark.texttopic.result")) {
            msgBody?.let {
                val shotAgain = it.optBoolean("shotAgain", false)
                if (shotAgain) {
                    val subTab = it.optString("subTab", "")
                    ThreadManager.post(2, Runnable { openSubTab(subTab) })
                }
            }
        } else if (TextUtils.equals(evName, "quark.result.toshoot")) {
            if (multiCameraResultContext == null) {
                return
            }
            ThreadManager.post(2, Runnable { switchToShootMode() })
        } else if (TextUtils.equals(evName, "quark.camera.data.request")) {
            // 该事件不做处理
        } else if (TextUtils.equals(evName, "QuestionSearchAddToMistakeSuccess")
            || TextUtils.equals(evName, "QuestionSearchRemoveFromMistakeSuccess")
            || TextUtils.equals(evName, "QuestionSearchShowBottom")
            || TextUtils.equals(evName, "QuestionSearchDataApply")
            || TextUtils.equals(evName, "QuestionSearchHideBottom")
            || TextUtils.equals(evName, "captcha_unlock")
            || TextUtils.equals(evName, "QuestionSearchShowBubbleTips")
            || TextUtils.equals(evName, "QuestionSearchShowRedPoint")
            || TextUtils.equals(evName, "QuestionSearchSetEnableScroll")
            || TextUtils.equals(evName, "QuestionSearchPlaceHolderUpdate")
            || TextUtils.equals(evName, "webPageRenderFinish")
        ) {
            // Only the listed names are forwarded, unchanged, to the web view; any other name is
            // dropped.
            ThreadManager.post(2, Runnable { forwardJsEvent(evName, msgBody) })
        }
    }

    private fun buildPageArgs(resultContext: CameraResultBuilder<*>?): HashMap<String, String> {
        // With no builder the args are empty, so registering and clearing them pass an empty map.
        if (resultContext == null) {
            return HashMap()
        }
        val subTab = resultContext.cameraTabID
        val subTabName = resultContext.getValue(RenneToKeys.SUB_TAB_NAME, "default")
        val bookName = resultContext.getValue(RenneToKeys.BOOK_NAME, null as String?)
        val bookId = resultContext.getValue(RenneToKeys.BOOK_ID, null as String?)
        val imgId = resultContext.getValue(StudyCameraWindowConfig.QC_MODE, null as String?)
        val pagePhotoSort = resultContext.getValue(RenneToKeys.PAGE_PHOTO_SORT, 0)
        // The defaults apply when keys are absent: sub tab name "default", a null book and image
        // ID, and photo sort 0.
        val map: HashMap<String, String> = ResultStatsLogger.getPageArgs(subTab, subTabName, bookName, bookId, imgId, pagePhotoSort, null)
        val parentContext = multiCameraResultContext
        // The query always comes from the parent field, and only a RequestResultBuilder gives one;
        // otherwise "" is stored.
        val query = if (parentContext is CameraResultBuilder.RequestResultBuilder) parentContext.legacyTag else null
        map["query"] = if (query != null) query else ""
        return map
    }

    private fun openStudyPage(withAnimation: Boolean, subTab: NorsaNixID?) {
        var subID = subTab
        val parentContext = multiCameraResultContext
        if (parentContext != null) {
            // Whenever a parent builder exists, its tab ID replaces the passed subTab, so the
            // argument matters only without a parent.
            subID = parentContext.cameraTabID
            if (subID == NorsaNixID.STUDY_TOPIC
                || subID == NorsaNixID.STUDY_TOPIC_WHOLE
                || subID == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT
                || subID == NorsaNixID.WRONG_QUESTION
            ) {
                // The four topic tabs are remapped by the "ai_deep_seek_mode" setting: QUICK_MODE,
                // also the default, gives STUDY_QUICK_QUESTION, and any other enum name gives
                // STUDY_AI_DEEP_QUESTION; an unknown name makes valueOf throw.
                subID = if (StudyTopicMode.valueOf(
                        SettingFlags.getString("ai_deep_seek_mode", "QUICK_MODE")!!) == StudyTopicMode.QUICK_MODE
                ) {
                    NorsaNixID.STUDY_QUICK_QUESTION
                } else {
                    NorsaNixID.STUDY_AI_DEEP_QUESTION
                }
            }
        }
        if (subID == null) {
            return
        }
        val windowFlagsBuilder = StudyWindowFlags.Builder2()
        windowFlagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, withAnimation)
        val windowFlags = windowFlagsBuilder.build()
        // The chosen ID's tab and sub tab form the pair that tells the camera window which tab to
        // locate.
        val locateTab = Pair(subID.tab, subID.subTab)
        val tabManagerConfig = CameraTabManager2.Builder2().apply {
            setTabs(CameraTabConfig.getTabList())
        }.build()
        val config = StudyCameraWindowConfig.Builder2().apply {
            setTabConfig(tabManagerConfig)
            // These values are copied from the parent builder and are null when there is none.
            putValue(RenneToKeys.SUB_TAB_NAME, parentContext?.getValue(RenneToKeys.SUB_TAB_NAME, "default"))
            putValue(StudyCameraWindowConfig.QC_MODE, parentContext?.getValue(StudyCameraWindowConfig.QC_MODE, "study"))
            putValue(RenneToKeys.LOCATE_TAB, locateTab)
        }.build()
        // Opening happens by dispatching a message with the built config and flags, not by a
        // direct call.
        EventDispatcher.getInstance().dispatch(MessageIds.SHOW_STUDY_CAMERA_WINDOW, 0, 0, StudyWindowController.OpenCameraParams(config, windowFlags))
    }
}
