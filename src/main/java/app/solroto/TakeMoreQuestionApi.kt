/*
 * Handles the web API call camera.takeMoreQuestion by building a single-tab question-practice
 * camera window and requesting that it open through the event dispatcher. The entry, maxCount and
 * subTab parameters feed a list state, which is wrapped into practice state, tagged with a fresh
 * task id and marked checked as question info. A window config and flags are then built from it
 * and sent with the open-camera message, and the callback gets an OK result. Any other api name
 * does nothing, and every call returns an empty string.
 */
package app.solroto

import android.text.TextUtils
import android.util.Pair
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import app.practice.ListItemState
import app.practice.PracticeState
import lormenix.CameraTabConfig
import com.uc.base.jssdk.JSApiResult
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.practice.capture.PracticeConfig
import com.alrivik.feature.study.main.practice.capture.QuesInfo
import com.alrivik.feature.study.main.tab.CameraTabManager2
import renneto.RenneToKeys
import org.json.JSONObject
import message.EventDispatcher
import message.MessageIds

class TakeMoreQuestionApi : JsApiExecutor {
    override fun execute(
            apiName: String?,
            params: JSONObject?,
            popupCallbackId: Int,
            url: String?,
            callback: ResultCallback?
    ): String {
        if (TextUtils.equals(apiName, "camera.takeMoreQuestion")) {
            // With a null fallback, optString gives null for an absent key, and a null params
            // gives null too, so entry falls back to "default".
            val entry = params?.optString("entry", null) ?: "default"
            val maxCount = params?.optInt("maxCount")
            val subTab = params?.optString("subTab", null)
                    ?: NorsaNixID.QUESTION_PRACTICE.subTab
            // A missing, zero or negative maxCount uses the configured maximum. For example, an
            // absent key reads as 0 through optInt and falls back, while 5 is kept.
            val count = if (maxCount == null || maxCount <= 0) {
                PracticeConfig.getMaxCount()
            } else {
                maxCount
            }
            val state = ListItemState(count).apply {
                setTitle(entry)
                setSubtitle(subTab)
            }
            val practiceState = PracticeState(state)
            val paperId = PaperNodeTask.generateTaskId()
            practiceState.content = NotifyWebEvent(paperId)
            val quesInfo = QuesInfo(practiceState).apply {
                isChecked = true
            }
            val cameraTabID = NorsaNixID.QUESTION_PRACTICE
            // This tab id goes into both the window config and the tab list, falling back to the
            // unique tab id when the sub tab is empty. The parsed subTab only becomes the
            // subtitle.
            var subTabValue = cameraTabID.subTab
            if (TextUtils.isEmpty(subTabValue)) {
                subTabValue = cameraTabID.uniqueTabId
            }
            val windowConfig = StudyCameraWindowConfig.Builder2().run {
                putValue(RenneToKeys.DEFAULT_VALUE, entry)
                putValue(
                        RenneToKeys.TAB_INFO,
                        Pair(cameraTabID.tab, subTabValue)
                )
                putValue(StudyCameraWindowConfig.QC_MODE, "learn")
                putValue(RenneToKeys.QUES_INFO, quesInfo)
                val tabManager = CameraTabManager2.Builder2().run {
                    setTabs(
                            CameraTabConfig.createSingleTab(
                                    cameraTabID.tab,
                                    subTabValue
                            )
                    )
                    build()
                }
                setTabConfig(tabManager)
                build()
            }
            val flags = StudyWindowFlags.Builder2().run {
                // Requests a new camera window instead of reusing an existing one.
                put(StudyWindowFlags.REUSE_CAMERA_WINDOW, false)
                build()
            }
            EventDispatcher.getInstance().sendMessage(
                    MessageIds.OPEN_CAMERA,
                    0, 0,
                    StudyWindowController.OpenCameraParams(windowConfig, flags)
            )
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        }
        return ""
    }

    /**
     * The call does not have to run on the main thread.
     */
    override fun shouldInvokeInMainThread(apiName: String?): Boolean = false

    override fun checkAuth(apiName: String?, sourceUrl: String?, extra: String?): Boolean {
        return true
    }

}
