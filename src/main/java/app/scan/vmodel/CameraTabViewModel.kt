/*
 * Builds the camera tab state once, in init. It takes a tab manager from the window config, or
 * falls back to a single question-search tab, then picks the starting sub tab from the configured
 * default pair. The manager, the chosen sub tab and a params map are published through LiveData.
 * The lifecycle callbacks are empty, so nothing changes after construction, and both getters
 * return the same currentSubTabLiveData object.
 */
package app.scan.vmodel

import android.util.Pair
import androidx.lifecycle.MutableLiveData
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.ArStudyCallbacks
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.config.BaseConfig
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.model.SettingFlags
import fps.FpsStatCollector
import tabconfig.CameraSettings
import app.deepseek.trace.StudyAiSolver
import renneto.RenneToKeys
import lormenix.CameraTabConfig
import app.camera.stat2.SwitchTabTimer

class CameraTabViewModel(cameraWindowConfig: StudyCameraWindowConfig) : ArStudyCallbacks {
    val paramsLiveData = MutableLiveData<Map<String, String>>()
    val tabConfigLiveData: MutableLiveData<CameraTabManager2> = MutableLiveData()
    val currentSubTabLiveData = MutableLiveData<NorsaNixID>()
    val defaultSubTabLiveData = MutableLiveData<NorsaNixID>()
    val dataLiveData = MutableLiveData<CameraSettings>()

    /** The same as currentSubTabLiveData. */
    fun getSubTabLiveData(): MutableLiveData<NorsaNixID> = currentSubTabLiveData

    /** The same as currentSubTabLiveData. */
    fun getCurrentTabType(): MutableLiveData<NorsaNixID> = currentSubTabLiveData

    init {

        // A missing TAB_CONFIG entry gives null, and the elvis then builds a one-tab manager, so
        // the lookup below always has a manager to search; the cast throws if config is not a
        // BaseConfig.
        val tabConfig = (cameraWindowConfig.config as BaseConfig).getOrDefault(StudyCameraWindowConfig.TAB_CONFIG, null)
            ?: CameraTabManager2.Builder2()
                .setTabs(CameraTabConfig.createSingleTab("question-search", "question-search"))
                .build()
        tabConfigLiveData.value = tabConfig
        // Without a DEFAULT_SUB_TAB value, the UNIVERSAL tab and sub tab pair is used as the
        // lookup key.
        val currentTabPair = cameraWindowConfig.getValue(RenneToKeys.DEFAULT_SUB_TAB, Pair(NorsaNixID.UNIVERSAL.tab, NorsaNixID.UNIVERSAL.subTab))
        val item = tabConfig.findSubTab(currentTabPair.first, currentTabPair.second)
        // When the pair names no sub tab, nothing below runs: no switch timing starts, and
        // paramsLiveData and currentSubTabLiveData stay unset.
        if (item != null) {
            // 深度/快速解题tab：记录模式，并映射到上次使用的或对应的子tab
            var itemTabId: NorsaNixID = item.subTab
            val lastSubTab = StudyAiSolver.lastSubTab
            // For the deep and quick question tabs, the mode name is saved under
            // ai_deep_seek_mode. The start tab then becomes lastSubTab if isSubTabUnder accepts it
            // for this parent, otherwise the result of resolveSubTab. For example,
            // STUDY_QUICK_QUESTION stores QUICK_MODE's name.
            if (itemTabId == NorsaNixID.STUDY_AI_DEEP_QUESTION || itemTabId == NorsaNixID.STUDY_QUICK_QUESTION) {
                val mode =
                    if (itemTabId == NorsaNixID.STUDY_AI_DEEP_QUESTION) StudyTopicMode.DEEP_SEEK_MODE else StudyTopicMode.QUICK_MODE
                SettingFlags.setStringValue("ai_deep_seek_mode", mode.name)
                if (lastSubTab != null && StudyAiSolver.isSubTabUnder(lastSubTab, itemTabId)) {
                    itemTabId = lastSubTab
                } else itemTabId = StudyAiSolver.resolveSubTab(itemTabId)
            }
            // The timing and FPS markers use the item's own subName and function, not the remapped
            // itemTabId, and tag this switch as the first open.
            SwitchTabTimer.markStartSwitchSubTab(item.subName)
            FpsStatCollector.getInstance().putPending("key_fps_camera_switch_tab", "first_open", "true")
            FpsStatCollector.getInstance().putPending("key_fps_camera_switch_tab", "target_tab", item.function)

            HashMap<String, String>().let {
                // The only entry in the map: "1" when capture is enabled, "0" otherwise.
                it["ai_replace_qrcode"] = if (cameraWindowConfig.isCaptureEnabled) "1" else "0"
                paramsLiveData.value = it
            }
            // May differ from item.subTab when the deep or quick mapping above replaced it.
            currentSubTabLiveData.value = itemTabId
        }

    }

    /**
     * All four lifecycle callbacks are empty, so showing, hiding, attaching or detaching leaves
     * the LiveData untouched.
     */
    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onDetach() {
    }

    override fun onAttach() {
    }
}
