/*
 * Wraps one child tab manager built by StudySubTabManagerFactory and forwards feature config,
 * camera settings, lifecycle, trigger factor and launch config to it. createEffect wraps the
 * child's effect in a StudyDeepSeekEffectContainer with a row of four top sub tabs. The mode is
 * read from the "ai_deep_seek_mode" setting in init, createEffect and onActive. onActive also
 * stores the current sub tab per mode. When the default bottom sub tab changes, the companion
 * handler switches mode and moves to the sub tab last stored for that mode. Both that handler and
 * top tab clicks change tabs by writing currentSubTabLiveData.
 */
package com.alrivik.feature.study.main.studytopic.dsai

import camera.tab.OnTabItemClickListener
import camera.tab.TabInfo2
import app.deepseek.trace.StudyAiSolver
import app.scan.vmodel.CameraTabLiveData
import app.scan.vmodel.CameraTabViewModel
import app.state.ExpiringCache2
import app.study.effect.EffectPostRunnable
import app.study.tabs.StudyTopicTabListener
import app.study.topic.StudySubTabManagerFactory
import tabconfig.CameraSettings
import tabconfig.CaptureConfigBuilder
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.effect.deepseek.StudyDeepSeekEffectContainer
import com.alrivik.feature.study.main.studytopic.LaunchConfig
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect
import com.alrivik.feature.study.main.tab.CameraEffectTab
import com.alrivik.feature.study.main.tab.CameraTabContext
import com.alrivik.feature.study.main.tab.CameraTabManager
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
import com.alrivik.feature.study.main.tab.config.CameraTabConfig
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil

/***
 * 学科大题 tab 里的Deep seek tab管理类，代理子tab回调
 */
class StudyTopicTabManagerProxy(private val cameraTabData: CameraTabContext) : CameraTabManager(cameraTabData),
    OnTabItemClickListener {

    private val TAG = "StudyTopicTabManagerProxy"

    /**
     * 当前模式：深度思考模式或快速模式
     */
    var mode: StudyTopicMode = StudyTopicMode.QUICK_MODE
        private set
    /**
     * Refreshed from cameraTabData.subTabId in init, createEffect and onActive. The `!!` uses in
     * createEffect, onActive and the companion require it to be non-null there.
     */
    private var subTabId: NorsaNixID? = null

    /**
     * 各个子tab的接口&容器管理类
     */
    var effectContainer: StudyDeepSeekEffectContainer? = null
        private set

    /**
     * Built once in init, and every forward uses a safe call, so a null child falls back to
     * defaults or does nothing.
     */
    private var childTabManager: CameraTabManager? = null

    /**
     * 按子tab创建对应的tab管理类
     */
    private var topicState: StudySubTabManagerFactory = StudySubTabManagerFactory()

    /**
     * 学科大题模块的UI回调，UI代理
     */
    private var studyUIAction: StudyTopicTabListener? = null

    init {
        // Defaults to QUICK_MODE when the key is missing. valueOf throws if the stored string is
        // not a StudyTopicMode name.
        val ret = SettingFlags.getString("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name)
        mode = StudyTopicMode.valueOf(ret)
        subTabId = cameraTabData.subTabId
        cameraTabData.serviceLocator.getViewModel(CameraTabLiveData::class.java)
        getCameraViewModel().getViewModel(CameraTabViewModel::class.java)
        childTabManager = topicState.createTabManager(cameraTabData)
        // Every emitted default sub tab id goes to onBottomSubTabSelected, which may switch the
        // mode.
        getCameraViewModel().getViewModel(CameraTabViewModel::class.java)
            .defaultSubTabLiveData.observe(this) { newTabId: NorsaNixID ->
                StudyTopicTabManagerProxy.onBottomSubTabSelected(
                    this,
                    newTabId
                )
            }
    }

    /**
     * The listener is told via onTabManagerAttached after createEffect and after a mode change
     * that keeps the same sub tab.
     */
    fun setStudyUIAction(action: StudyTopicTabListener) {
        this.studyUIAction = action
    }

    override fun getFeatureConfig(): CaptureConfigBuilder {
        return childTabManager?.getFeatureConfig() ?: CameraTabConfig.getTabCameraConfigControl()
    }

    override fun onDestroy() {
        super.onDestroy()
        StudyAiSolver.DeepSeekTraceState.helper
        // 重置 study_ai_resolving_image 标记
        ExpiringCache2.getInstance().put("study_ai_resolving_image", null)
    }

    override fun onTopTabItemClick(tabInfo: TabInfo2) {
        val newTabId = tabInfo.tabId
        // Clicking the current tab is ignored. This does not update subTabId itself, which is
        // refreshed from cameraTabData later.
        if (newTabId != subTabId) {
            ULog.i(TAG, "onTopTabItemClick called,newTabID=$newTabId")
            val cameraTabLiveData = mCameraViewModel.getViewModel(
                CameraTabViewModel::class.java
            )
            cameraTabLiveData.currentSubTabLiveData.value = newTabId
        }
    }

    override fun createEffect(): CameraEffectTab {
        // The mode is re-read so the new container reflects the persisted mode even if it changed
        // after init.
        val ret = SettingFlags.getString("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name)
        mode = StudyTopicMode.valueOf(ret)
        subTabId = cameraTabData.subTabId
        // A new container is made on each call, and the proxy registers as its top tab click
        // listener so clicks reach onTopTabItemClick.
        effectContainer = StudyDeepSeekEffectContainer(mCameraViewModel.context, mCameraViewModel)
        effectContainer!!.setOnTabItemClickListener(this)
        // The child effect is used only if it is an AbsFrameTabEffect; otherwise null is passed to
        // setEffect.
        val childEffect = childTabManager?.createEffect() as? AbsFrameTabEffect
        childEffect?.disableToolSetting()
        childEffect?.post(EffectPostRunnable(childEffect))
        ULog.i(TAG, "getEffectView called,mCurMode=$mode")
        // Throws if cameraTabData supplied no sub tab id.
        effectContainer!!.setEffect(childEffect, mode, subTabId!!)
        // Four entries in fixed order, and the flag is true only for the entry equal to subTabId.
        // For example, with subTabId STUDY_TOPIC only the second entry is true.
        effectContainer!!.showTopData(mode, ArrayList<TabInfo2>().apply {
            add(
                TabInfo2(
                    ResourceUtil.getString(R.string.AI_study_topic_whole),
                    NorsaNixID.STUDY_TOPIC_WHOLE,
                    subTabId == NorsaNixID.STUDY_TOPIC_WHOLE
                )
            )
            add(
                TabInfo2(
                    ResourceUtil.getString(R.string.AI_study_topic),
                    NorsaNixID.STUDY_TOPIC,
                    subTabId == NorsaNixID.STUDY_TOPIC
                )
            )
            add(
                TabInfo2(
                    ResourceUtil.getString(R.string.AI_study_textbook_assistant),
                    NorsaNixID.STUDY_TEXTBOOK_ASSISTANT,
                    subTabId == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT
                )
            )
            add(
                TabInfo2(
                    ResourceUtil.getString(R.string.AI_wrong_question),
                    NorsaNixID.WRONG_QUESTION,
                    subTabId == NorsaNixID.WRONG_QUESTION
                )
            )
        }.let {
            // showTopData receives the list returned by this call, not the list built above.
            StudyTopicUtil.diffWithPelreTo(it)
        })
        studyUIAction?.onTabManagerAttached(this)
        return effectContainer!!
    }

    override fun getCameraSettings(): CameraSettings {
        return childTabManager?.getCameraSettings() ?: super.getCameraSettings()
    }

    override fun onActive() {
        super.onActive()
        // Records the current sub tab under a per-mode key for onBottomSubTabSelected to read
        // back. For example, DEEP_SEEK_MODE on STUDY_TOPIC_WHOLE writes
        // "ai_deep_seek_last_sub_tab_id_DEEP_SEEK_MODE" = "STUDY_TOPIC_WHOLE".
        val ret = SettingFlags.getString("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name)
        mode = StudyTopicMode.valueOf(ret)
        subTabId = cameraTabData.subTabId
        childTabManager?.onActive()
        SettingFlags.setString("ai_deep_seek_last_sub_tab_id_" + mode.name, subTabId!!.name)
        ULog.i(TAG, "onActive called,mCurMode=$mode,mCurSubTabId=$subTabId")
    }

    override fun onInactive() {
        super.onInactive()
        ULog.i(TAG, "onInactive called")
        childTabManager?.onInactive()
    }

    override fun setTriggerFactor(factor: ICameraTabLifeCycle.TriggerFactor?) {
        super.setTriggerFactor(factor)
        childTabManager?.setTriggerFactor(factor)
    }

    override fun applyLaunchConfig(launchConfig: LaunchConfig?) {
        ULog.i(TAG, "handleLaunchConfig called")
        // Only forwarded, and super is not called.
        childTabManager?.applyLaunchConfig(launchConfig)
    }

    companion object {
        /**
         * 底部子tab切换时，切换深度思考/快速模式
         */
        private fun onBottomSubTabSelected(
            proxy: StudyTopicTabManagerProxy,
            newTabId: NorsaNixID,
        ) {
            val newMode: StudyTopicMode
            // Only STUDY_AI_DEEP_QUESTION selects deep mode, and every other id means quick mode.
            if (newTabId == NorsaNixID.STUDY_AI_DEEP_QUESTION) {
                newMode = StudyTopicMode.DEEP_SEEK_MODE
            } else {
                newMode = StudyTopicMode.QUICK_MODE
            }

            // Repeated emissions for the same mode change nothing, neither the settings nor the
            // tab.
            if (newMode == proxy.mode) {
                return
            }
            // Tip text and the persisted mode change before the target tab is chosen.
            proxy.effectContainer?.updateTipText(newMode, proxy.subTabId!!)
            SettingFlags.setString("ai_deep_seek_mode", newMode.name)
            // Falls back to STUDY_TOPIC when no tab is stored for the new mode. valueOf throws on
            // a name that is not a NorsaNixID constant.
            val nextTabId = NorsaNixID.valueOf(
                SettingFlags.getString(
                    "ai_deep_seek_last_sub_tab_id_" + newMode.name,
                    NorsaNixID.STUDY_TOPIC.name
                )
            )
            ULog.i(
                proxy.TAG,
                "onBottomSubTabChange called,newMode=" + newMode + ",newTabID=" + nextTabId
            )
            // The tab is switched through live data and the method returns without setting
            // proxy.mode, which is picked up from the setting on the next onActive or
            // createEffect. For example, on STUDY_TOPIC with quick→deep and a stored deep tab
            // STUDY_TOPIC_WHOLE, STUDY_TOPIC_WHOLE is posted while mode stays QUICK_MODE.
            if (nextTabId != proxy.subTabId) {
                ULog.i(proxy.TAG, "onBottomSubTabChange called,onSubTabChanged")
                proxy.mCameraViewModel.getViewModel(
                    CameraTabViewModel::class.java
                ).currentSubTabLiveData.setValue(nextTabId)
                return
            }
            // The tab is unchanged, so the mode is updated in memory and the UI listener is
            // notified directly.
            proxy.mode = newMode
            proxy.studyUIAction?.onTabManagerAttached(proxy)
            ULog.i(
                proxy.TAG,
                "onBottomSubTabChange called,no change,mStudyUIAction=" + proxy.studyUIAction
            )
        }
    }
}
