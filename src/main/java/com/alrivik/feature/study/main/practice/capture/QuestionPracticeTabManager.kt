/*
 * Camera tab that turns shutter captures into practice questions. It sets up the camera UI with a
 * grid overlay, no album and no flash. A shutter press from BottomMenuVModel dispatches a
 * RegionRequest whose save callback later reaches submitCaptured. That method adds or replaces a
 * page in a PracticeQuestionManager session, records an EditingIndex, and broadcasts
 * SHOW_QUES_EDIT_WINDOW so QuesEditController opens the editor. A practice state read from config
 * at construction decides whether tabs may switch, whether capture-more mode is used and whether
 * an existing question's page is replaced. Page-list and thumbnail events are stored as
 * CaptureItems in the mistake cache.
 */
package com.alrivik.feature.study.main.practice.capture

import account.ids.ToolbarItemIds
import app.camera.brightness.StudyWindowCallback
import raldetec.RaldeTecReporter
import app.capture.CaptureItem
import app.capture.ScanSource
import app.context2.AppContextHolder
import app.practice.ListItemState
import app.practice.PracticeState
import app.scan.vmodel.ScreenOrientationVModel
import camera.question.PageSource
import com.alrivik.feature.study.main.ActionContract
import com.alrivik.feature.study.main.RegionRequest
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.camera.CameraControlVModel
import com.alrivik.feature.study.main.camera.CameraSettings as CameraPreference
import com.alrivik.feature.study.main.effect.GridEffect_AStyle
import com.alrivik.feature.study.main.practice.model.EditingIndex
import com.alrivik.feature.study.main.practice.model.PracticeQuestionManager
import com.alrivik.feature.study.main.practice.model.QuesPageModel
import com.alrivik.feature.study.main.practice.model.QuestionItem
import com.alrivik.feature.study.main.recordmistake.RecordMistakeTabManager
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager
import com.alrivik.feature.study.main.tab.CameraEffectTab
import com.alrivik.feature.study.main.tab.CameraTabContext
import com.alrivik.feature.study.main.tab.CameraTabManager
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
import com.alrivik.feature.study.main.tab.config.TabWindowConfig
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel
import com.alrivik.brivanix.cache.CacheItem
import java.util.Collections
import keys.StudyConfigKeys
import tabconfig.CameraConfig
import tabconfig.DisplayConfig
import tabconfig.CameraSettings
import tabconfig.CaptureConfigBuilder
import message.EventDispatcher

class QuestionPracticeTabManager(private val tabContext: CameraTabContext) :
    CameraTabManager(tabContext) {
    /**
     * CAPTURE_MORE is applied by onActive only when a practice state exists.
     */
    enum class Mode {
        NORMAL,
        CAPTURE_MORE
    }

    /**
     * Read once from config under PRACTICE_MODE. When null, the tab runs standalone:
     * submitCaptured builds a fresh PracticeState for each capture, and tab switching stays
     * enabled.
     */
    private val practiceState: QuesInfo?
    private val viewController: StudyWindowCallback
    private val rotationModel: ScreenOrientationVModel
    private val captureModeController: BottomMenuController
    /**
     * Fixed at construction from PracticeConfig.getMaxCount(). It is passed to ListItemState for
     * fallback states and to setDisplayMode on tab-change activation.
     */
    private val sceneType: Int

    init {
        sceneType = PracticeConfig.getMaxCount()
        practiceState = tabContext.serviceLocator.config.getValue(StudyConfigKeys.PRACTICE_MODE, null) as QuesInfo?
        rotationModel = tabContext.serviceLocator.getViewModel(
            ScreenOrientationVModel::class.java
        )
        viewController = tabContext.componentHost
        val quickState = BottomMenuState()
        captureModeController = BottomMenuController(tabContext.serviceLocator, quickState)
        val config = mCameraViewModel.config
        // When the bottom menu's live data fires, the tab reports a camera exit, tells the
        // practice listener (if any) to start, and hides the camera window.
        quickState.liveData.observe(this) { aBoolean: Boolean? ->
            RaldeTecReporter.reportCameraExit(
                tabContext.subTabId,
                config.getValue(StudyConfigKeys.DEFAULT_VALUE, "default"),
                config.getValue(StudyCameraWindowConfig.QC_MODE, "normal")
            )
            if (practiceState != null) {
                val listener = practiceState.listener
                listener?.onStart()
            }
            viewController.switchWindowVisibility(false)
        }
        mCameraViewModel.getViewModel(
            BottomMenuVModel::class.java
        ).selectEvent.observe(this) { params: ActionContract.ActionParams2? ->
            val orientationVModel: ScreenOrientationVModel = rotationModel
            val orientation = StudyTopicTabManager.getRotationDegrees(orientationVModel)
            val deviceOrientation = orientationVModel.orientation.value
            // Normalizes the device orientation for the callback. For example, -90 gives
            // (-90+360)%360 = 270, and 450 gives 90. A null value falls back to 0.
            val screen = if (deviceOrientation != null) (deviceOrientation + 360) % 360 else 0
            // The ImageSaveCallback keeps this tab, the rotation degrees and the normalized screen
            // value. It later passes the saved file back through submitCapturedPhoto.
            mCameraSession.dispatchEvent(
                RegionRequest(), ImageSaveCallback(
                    this,
                    orientation,
                    screen
                )
            )
            // The rotation for the report is looked up again through mCameraViewModel's
            // ScreenOrientationVModel, rather than reusing the orientation value computed above.
            RaldeTecReporter.reportImageCaptureDefault(
                tabContext.subTabId,
                mCameraViewModel.config,
                "default",
                "shoot",
                StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel::class.java))
            )
        }
        val viewModel = mCameraViewModel.getViewModel(
            BottomMenuVModel::class.java
        )
        viewModel.pageListEvent.observe(
            this
        ) { keyList: List<CacheItem.FileCache?>? ->
            addPhotoRecords(
                keyList
            )
        }
        // A single thumbnail is wrapped in a one-element list, so both events share
        // addPhotoRecords.
        viewModel.thumbnailListEvent.observe(
            this
        ) { key: CacheItem.FileCache? ->
            addPhotoRecords(
                Collections.singletonList(key)
            )
        }
    }

    /**
     * Turns cached files into "photo" CaptureItems that carry the source, the current capture mode
     * from CameraControlVModel and the file path, then hands them to RecordMistakeTabManager. Null
     * or empty input and null entries are skipped; for example, [null, a] yields one record.
     * Nothing is written when no record remains.
     */
    private fun addPhotoRecords(keyList: List<CacheItem.FileCache?>?) {
        if (keyList == null || keyList.isEmpty()) {
            return
        }
        val captureRecords: ArrayList<CaptureItem> = ArrayList(keyList.size)
        for (img in keyList) {
            if (img == null) {
                continue
            }
            val captureRecord = CaptureItem("photo")
            captureRecord.setSourcePath(img.source)
            captureRecord.setCaptureMode(
                mCameraViewModel.getViewModel(CameraControlVModel::class.java)
                    .currentCaptureMode
            )
            captureRecord.setFileImage(ScanSource(img.filePath))
            captureRecords.add(captureRecord)
        }
        if (captureRecords.isEmpty()) {
            return
        }
        RecordMistakeTabManager.buildCameraCacheJson(captureRecords)
    }

    override fun getFeatureConfig(): CaptureConfigBuilder {
        val builder = CaptureConfigBuilder()
        builder.setShowAlbum(false)
        builder.setShutterVisible(true)
        builder.setShowFlash(false)
        builder.setShowThumbnail(true)
        return builder
    }

    override fun getWindowConfig(): TabWindowConfig? {
        val windowConfig = TabWindowConfig()
        windowConfig.setEnabled(true)
        return windowConfig
    }

    /**
     * The grid effect shows the fixed hint string over the preview, with grid lines turned on.
     */
    override fun createEffect(): CameraEffectTab {
        val effectTab2 = GridEffect_AStyle(
            AppContextHolder.getContext(), mCameraViewModel,
            "题目放在中央，用“+”对准"
        )
        effectTab2.setEnableGridLine(true)
        return effectTab2
    }

    override fun getDisplayConfig(): DisplayConfig {
        val config = DisplayConfig()
        // Switching to other tabs is allowed only when no practice state was supplied.
        config.setTabSwitchEnabled(practiceState == null)
        return config
    }

    override fun getLayoutConfig(): CameraConfig {
        val builder = CameraConfig()
        builder.setShowTopBar(true)
        builder.setShowBottomBar(true)
        return builder
    }

    override fun getCameraSettings(): CameraSettings {
        val builder = CameraSettings()
        builder.setShowLogo(false)
        builder.setShowGuide(false)
        builder.setShowBack(true)
        builder.setShowHistory(false)
        return builder
    }

    override fun onActive() {
        super.onActive()
        if (practiceState != null) {
            captureModeController.setMode(Mode.CAPTURE_MORE)
        }
        // The display mode is reset to sceneType only when activation came from a tab change, not
        // from other triggers.
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            mCameraViewModel.getViewModel(BottomMenuVModel::class.java).setDisplayMode(sceneType)
        }
    }

    override fun onInactive() {
        super.onInactive()
    }

    /**
     * Builds or updates the question for one saved capture and decides whether the edit window
     * opens. It runs on the tab's practice-state source or, failing that, on a fresh
     * PracticeState. captureImage must be non-null, because its key is read with !!.
     */
    internal fun submitCaptured(captureImage: CacheItem.FileCache?, captureStatus: Int) {
        var state: PracticeState? = practiceState?.source
        // Uses the practice state's source when available; otherwise builds a new state titled
        // from config DEFAULT_VALUE and subtitled with the sub-tab id.
        if (practiceState == null || state == null) {
            val listItemState = ListItemState(sceneType)
            listItemState.setTitle(mCameraViewModel.config.getValue(StudyConfigKeys.DEFAULT_VALUE, "default"))
            listItemState.setSubtitle(tabContext.subTabId.subTab)
            val practiceState1 = PracticeState(listItemState)
            state = practiceState1
        }
        var result = state.session
        // The session is created lazily and stored on the state. A supplied practice source keeps
        // it across captures, while a fallback state starts a new one each time.
        if (result == null) {
            result = PracticeQuestionManager(state.modelContext)
            state.updateSession(result)
        }
        val context = AppContextHolder.getContext()
        // The auto-crop preference is read again on every capture, so changes made between shots
        // take effect.
        state.modelContext.setEnabled(CameraPreference(context).isAutoCropEnabled)
        val resultFinal = result

        /// case 1: ques replaceable
        val src = PageSource(
            captureImage!!.key,
            captureStatus,
            "shoot",
            floatArrayOf(0.5f, 0.5f)
        )
        var page: QuesPageModel? = null
        var que: QuestionItem? = null
        // For a complete practice state, the new page replaces page `question` inside the question
        // found by `answer`. That same lookup becomes que, so the replaced question is the one
        // opened for editing.
        if (practiceState != null && practiceState.isComplete) {
            page = resultFinal.buildPage(src, null)
            que = resultFinal.findQuestion(practiceState.answer)
            val question = practiceState.answer
            val replace = practiceState.question
            val answerQue = resultFinal.findQuestion(question)
            answerQue?.replacePage(replace, page)
        }
        // Reached when there is no complete practice state, or when the answer lookup found
        // nothing. The capture then becomes a new question holding just this page, appended to the
        // session.
        if (que == null) {
            page = resultFinal.buildPage(src, null)
            que = QuestionItem(page)
            resultFinal.addQuestion(que)
        }
        // page is non-null here, because every path that sets que also builds page first.
        que.flushPages()
        state.model = EditingIndex(que.id, page!!.pageId)

        /// case 2: check later
        val skip = practiceState != null && !practiceState.isChecked

        /// notify
        if (practiceState != null && practiceState.listener != null) {
            // The listener receives the session before any edit window is requested.
            practiceState.listener?.onModelReady(resultFinal)
        }

        // The edit window is requested when no practice state exists or when it is checked. An
        // unchecked practice state only updates the model.
        if (!skip) {
            EventDispatcher.getInstance().dispatch(ToolbarItemIds.SHOW_QUES_EDIT_WINDOW, 0, 0, state)
        }
        // In practice mode the camera window is hidden after each capture.
        if (practiceState != null) {
            viewController.switchWindowVisibility(false)
        }
    }

    companion object {
        /** ImageSaveCallback (Java) hands the saved capture to the tab through this. */
        @JvmStatic
        fun submitCapturedPhoto(manager: QuestionPracticeTabManager, captureImage: CacheItem.FileCache?, captureStatus: Int) =
            manager.submitCaptured(captureImage, captureStatus)
    }
}
