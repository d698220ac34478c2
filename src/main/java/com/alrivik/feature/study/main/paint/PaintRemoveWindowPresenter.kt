/*
 * Runs the erase window. User strokes and automatic detections become server processing chains,
 * and each result is written back into PaintViewModel as a stack of RemoveTask entries. The
 * constructor attaches the view-model observers and starts the first mask detection. That
 * detection is a ListenableFuture whose completer is stored in mCompleterA and completed by
 * handleProcessResultWithFlag; initDetectState and onMaskDetectDone run once it is done. Erase,
 * contour and omni-detection submissions each build a chain of remover node, FilterUploadNode2 and
 * a PaintFinish node that copies the result onto an OcrImageInfo, and companion functions then
 * update tasks, tabs, loading state and statistics. Leaving goes through handleExit, which asks
 * for confirmation once any edit counter is positive, and closeWindow, which plays the shared
 * "paper_edit" transition when the paint window is on top.
 */
package com.alrivik.feature.study.main.paint

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.WindowManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import cms.PelreTo
import com.google.common.util.concurrent.ListenableFuture
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.ReleaseConfig
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.crop.CropRequest
import com.alrivik.feature.study.edit.sign.CyleRioWindow2
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.main.ActionContract
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import com.alrivik.feature.study.main.member.CameraMemberHelper
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout
import com.alrivik.feature.study.main.paint.widget.FreeCostResult
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView
import com.alrivik.feature.study.result.pop.NodeResultListener
import com.alrivik.mtransition.MTransition
import com.alrivik.mtransition.MTransitionManager
import com.alrivik.mtransition.TransitionStateAdapter
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.ConfirmDialog
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceHelper
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.utils.ProImageUtils
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.eraser.stats.EraserStatHelper
import app.support.MainThreadExecutor
import io.reactivex.functions.Consumer as ResultConsumer
import app.study.imagemodel.OcrImageInfo
import io.reactivex.disposables.CompositeDisposable
import message.EventDispatcher
import message.MessageIds
import org.json.JSONException
import app.scan3.ScanTaskBuilder
import renneto.RenneToKeys
import app.study.remover.GeneralRemoverExporter
import app.study.remover.PaintImageLoader
import app.study.remover.PaintRemoveController2
import mask.MaskInfo as PaintResult
import app.capture.PaperInfo
import app.prefs2.SharedPrefs
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.study.oss.StringResultAdapterAlt
import app.study.oss.PairFirstExtractorAlt
import app.study.oss.UploadFacade
import app.camera.request.FilterUploadNode2
import java.util.concurrent.atomic.AtomicInteger

/**
 * Observes its own window lifecycle owner, registered in init and removed in onDestroy, so onStart
 * and onPause below follow that owner's events.
 */
class PaintRemoveWindowPresenter(
    private val windowManager: WindowManager2,
    private val viewModel: PaintViewModel,
    private val paintConfig: ScanTaskBuilder
) : CyleRioWindow2(windowManager), LifecycleObserver {
    /**
     * Set only through setPaintWindow. onCreate and closeWindow test it for
     * NormalPaintRemoveWindowB to decide whether the shared transition plays, so it must be set
     * before onCreate for the enter animation to be bound.
     */
    private var paintController: BasePaintRemoveWindow? = null
    /**
     * One-shot guards for the two empty-result tips in reportHintShown. Each tip and its stat are
     * emitted at most once for the life of this presenter, and neither flag is ever reset.
     */
    private var mPaintTipShown = false
    private var mEraseTipShown = false
    /**
     * Set in onDestroy. From then on setProgress returns without touching the helper.
     */
    private var eraseFinished = false
    /**
     * Current mask-detection future. startDetect creates it lazily and replaces it only when a
     * finished one failed and a retry was asked for. runEraseTask, initDetectState and
     * onMaskDetectDone dereference it with !!, so startDetect must have run first; init guarantees
     * this.
     */
    private var mMaskDetectFuture: ListenableFuture<Boolean>? = null
    /**
     * Completer of the newest future made in startDetect. CallbackToFutureAdapter runs the
     * resolver inside getFuture, so this field is assigned before startDetect returns.
     * handleProcessResultWithFlag completes it and throws if it is still null.
     */
    private var mCompleterA: CallbackToFutureAdapter.Completer<Boolean>? = null

    /**
     * Flipped to true the first time onAutoDetectFinished reaches its detected-kinds block with a
     * non-empty map, so that block runs at most once per presenter.
     */
    @Volatile
    private var mMergeQavBooked = false
    /**
     * Incremented once per submitEraseTask. The value (1 for the first call, then 2, 3, ...)
     * becomes the third argument of the new task's PaintResult in onPaintSubmitted.
     */
    private val versionCheckTime = AtomicInteger(0)
    /**
     * Holds the mask-upload subscriptions made in onPaintSubmitted and is also handed to
     * PaintImageLoader. Everything in it is disposed in onDestroy.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Builds every processing chain in this class and parses detection results in
     * onAutoDetectFinished.
     */
    private val taskBuilder: GeneralRemoverExporter = GeneralRemoverExporter(paintConfig, viewModel)
    /**
     * Receives the cropped bitmap from openCropEditor's result callback.
     */
    private val resultSaver: PaintImageLoader = PaintImageLoader(paintConfig, viewModel, mDisposables)
    /**
     * Used from init and most flows: it fetches the cost, owns the purchase-panel layout, delivers
     * the window result, and keeps the pending flag and refresh count raised by submissions.
     */
    private val paintWindowHelper: PaintRemoveController2 =
        PaintRemoveController2(paintConfig, viewModel, windowManager, this)

    /**
     * Setup order matters in one place. In the single-frame branch the initial tasks are added
     * before the detection listener is registered, so initDetectState can patch the first task's
     * ids; in the multi-frame branch initDetectState adds them itself first.
     */
    init {
        addLifecycleObserver(viewModel)
        observeViewModel(viewModel)
        // The cost is fetched only when the config does not auto-save.
        if (!paintConfig.isAutoSave()) {
            paintWindowHelper.fetchCost()
        }
        // Extra purchase-panel parameter: multi_combine is "1" when the config has several paths,
        // otherwise "0".
        val params: MutableMap<String, String> = HashMap()
        params["multi_combine"] = if (paintConfig.hasMultiplePaths()) "1" else "0"
        // Any action event opens the purchase panel. A callback state of exactly true posts the
        // SVIP widget state; false or null leaves the widget as it is.
        viewModel.getActionLiveData().observeAction(getWindowLifeCycleOwner()) {
            paintWindowHelper.costLayout.openPurchasePanel(
                "camera_eraser_random",
                "eraser",
                params
            ) { state ->
                if (state == true) {
                    viewModel.getWidgetStateLiveData()
                        .postValue(FreeCostResult(SvipFreeCostCommonLayout.State.SVIP))
                }
            }
        }
        // Lets onStart and onPause toggle FLAG_SECURE along this window's lifecycle. onDestroy
        // removes the observer again.
        getWindowLifeCycleOwner().lifecycle.addObserver(this)
        // Human detection is flagged only for camera-sourced images, and only when the CMS value
        // cms_paint_detect_human (default "1") equals "1" ignoring case; "0" or any other string
        // turns it off.
        val checkPrintFace =
            paintConfig.isFromCamera() && "1".equals(
                CMSService.getInstance().getParamConfig(
                    "cms_paint_detect_human",
                    "1"
                ), ignoreCase = true
            )
        if (checkPrintFace) {
            viewModel.getHumanDetectLiveData().setValue(true)
        }
        // With several paths the initial tasks are not built yet: a loading text is posted, and
        // initModelFromConfig runs later in initDetectState once detection is done. With one path
        // they are built right away.
        val multiEnhance = paintConfig.hasMultiplePaths()
        EraserStatHelper.multiCombine = multiEnhance
        if (multiEnhance) {
            viewModel.getLoadingTextLiveData().postData("多帧合成中，请稍等")
        } else {
            initModelFromConfig(viewModel, paintConfig)
        }
        // startDetect(false) never restarts a finished detection. The listener runs on the main
        // thread after the future completes, whether it succeeded or not.
        startDetect(false).addListener(
            { initDetectState(this, multiEnhance, viewModel, paintConfig) },
            MainThreadExecutor.getInstance()
        )
        // The page-show stat is posted through ThreadManager instead of being sent inline in the
        // constructor.
        ThreadManager.post {
            reportPageShow(this)
        }
    }

    /**
     * Routes view-model events to their handlers. Exit goes through onEraserPageExit to
     * handleExit, the reset signal opens the crop editor, a helper refresh and the export signal
     * go to paintWindowHelper, and error texts and redo signals go to their observer classes.
     */
    private fun observeViewModel(viewModel: PaintViewModel) {
        viewModel.getExitEvent().observeAction(mWindowLifeCycleOwner) { event ->
            onEraserPageExit(
                this,
                viewModel,
                event
            )
        }
        viewModel.getResetSignal().observeAction(mWindowLifeCycleOwner) { event ->
            openCropEditor(
                this,
                event
            )
        }
        viewModel.getHelperRefreshEvent().observeAction(getWindowLifeCycleOwner()) {
            paintWindowHelper.refresh()
        }
        viewModel.getExportSignal().observeAction(getWindowLifeCycleOwner()) {
            paintWindowHelper.start()
        }
        // Every tab change reaches onCheckedTabChanged, where only AUTOMATIC can start an auto
        // erase.
        viewModel.getCheckedTabLiveData()
            .observe(getWindowLifeCycleOwner()) { tab: PaintViewModel.CheckedTab? ->
                onCheckedTabChanged(
                    this,
                    tab
                )
            }
        viewModel.getErrorTextLiveData().observeAction(
            mWindowLifeCycleOwner,
            PresenterStringObserver(this)
        )
        viewModel.getRedoSignal().observeAction(getWindowLifeCycleOwner(), EraseToolOpenObserver(this))
        // On an auto-result event the newest task decides the tab. It becomes MANUAL when the task
        // has no pending labels and has regions. Otherwise it becomes AUTOMATIC with both
        // selection flags true, so a task whose regions are null always lands on AUTOMATIC. With
        // no tasks nothing changes, and the highlight is cleared only when a task exists.
        viewModel.getAutoResultEvent().observeAction(getWindowLifeCycleOwner(), Observer<String> {
            val task: RemoveTask? = viewModel.getLastTask()
            if (task != null) {
                viewModel.getHighlightLiveData().setData(null)
                if (!viewModel.hasPendingLabels(task) && task.getRegions() != null) {
                    viewModel.getCheckedTabLiveData()
                        .setValue(PaintViewModel.CheckedTab.MANUAL)
                } else {
                    viewModel.getCheckedTabLiveData()
                        .setValue(PaintViewModel.CheckedTab.AUTOMATIC)
                    val valLabel = true
                    viewModel.getSelectionPairLiveData()
                        .setValue(Pair(valLabel, valLabel))
                }
            }
        })
    }

    /**
     * Shows a one-time tip and stat when the content check found nothing for the chosen tool. Only
     * a flag equal to false shows the tip, so an unchecked or positive result leaves it hidden. A
     * handwriting tool never falls through to the watermark branch, even after its own tip was
     * already shown.
     */
    private fun reportHintShown(tool: String?) {
        val isHandwriting: Boolean =
            ("handwriting_remover" == tool)
        val config: ScanTaskBuilder = paintConfig
        val viewModel: PaintViewModel = viewModel
        if (isHandwriting && viewModel.hasHandwriting() == false) {
            if (!mPaintTipShown) {
                mPaintTipShown = true
                viewModel.getToastLiveData()
                    .postValue(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_3fdba387))
                val mode: String? = viewModel.getCurrentTool()
                val params = HashMap(EraserStatHelper.buildCommonParams(config, mode))
                val stat = StatEvent.create(
                    "page_visual_eraser",
                    "write_vacant_show",
                    SpmUtils.build("visual", "eraser", "write", "vacant_show"),
                    "visual"
                )
                StatAgent.trackCustom(stat, params)
            }
        } else if ("watermark_remover" == tool && viewModel.hasWatermark() == false && !mEraseTipShown) {
            mEraseTipShown = true
            viewModel.getToastLiveData()
                .postValue(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_87dda3e4))
            val mode: String? = viewModel.getCurrentTool()
            val params = HashMap(EraserStatHelper.buildCommonParams(config, mode))
            val stat = StatEvent.create(
                "page_visual_eraser",
                "watermark_vacant_show",
                SpmUtils.build("visual", "eraser", "watermark", "vacant_show"),
                "visual"
            )
            StatAgent.trackCustom(stat, params)
        }
    }

    /**
     * Disposing the subscriptions stops pending mask uploads from reporting apply_success.
     * eraseFinished makes later setProgress calls no-ops. The shared "paper_edit" transition is
     * removed from MTransitionManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!mDisposables.isDisposed) {
            mDisposables.dispose()
        }
        eraseFinished = true
        getWindowLifeCycleOwner().lifecycle.removeObserver(this)
        MTransitionManager.getInstance().remove("paper_edit")
    }

    /**
     * FLAG_SECURE sits on the whole activity window, not only this one. It is cleared whenever
     * this window's lifecycle pauses and re-added by onStart when the conditions still hold.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        (AppContextHolder.getActivity() as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    // Screenshots are blocked on this page for non-members.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The window is secured only when all three conditions hold: no valid membership, not a
        // test release, and the developer screenshot switch is off.
        if (!CameraMemberHelper.isMemberValid() && !ReleaseConfig.isTestRelease() && !CameraDevSettings.isScreenSnapshotEnabled()) {
            (AppContextHolder.getActivity() as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Back is consumed only on ACTION_UP, where it runs handleExit. The matching ACTION_DOWN and
     * every other key return false and pass through.
     */
    override fun onWindowKeyEvent(window: AbsWindow, keycode: Int, event: KeyEvent): Boolean {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                handleExit()
                return true
            }
        }
        return false
    }

    /**
     * Plays the enter transition only when the paint window is a NormalPaintRemoveWindowB and a
     * "paper_edit" transition is registered; otherwise the window appears without one. The 300 ms
     * duration matches the exit in closeWindow.
     */
    override fun onCreate() {
        super.onCreate()
        if (paintController is NormalPaintRemoveWindowB) {
            val transition: MTransition? = MTransitionManager.getInstance().get("paper_edit")
            if (transition != null) {
                transition.getToScene().bindTarget(paintController, PaintRemoveWindowTransitionAnimator(this, transition))
                transition.setListener(PaintRemoveTransitionListener(this))
                transition.setDuration(300L)
                transition.startEnter()
            }
        }
    }

    /**
     * Asks for confirmation when any counter shows work: back count, erase count, auto count or
     * restore count above zero. A null counter counts as zero. For example, erase count 0 and
     * restore count 2 opens the dialog, while all four null delivers a null result and closes at
     * once.
     */
    private fun handleExit() {
        val viewModel: PaintViewModel = viewModel
        val tasks: Int? = viewModel.getPaintBackCountLiveData().getData() as Int?
        val counts: Int? = viewModel.getCountLiveData().getData() as Int?
        val handles: Int? = viewModel.getAutoCountLiveData().getData() as Int?
        val handwritings: Int? = viewModel.getRestoreCountLiveData().getData() as Int?
        val hasHandles: Boolean = handles != null && handles > 0 || handwritings != null && handwritings > 0
        if (tasks != null && tasks > 0 || counts != null && counts > 0 || hasHandles) {
            val dialog = ConfirmDialog(AppContextHolder.getContext(), false, false)
            dialog.setTitleText(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_28c6fe90))
            dialog.setMessageText(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_39ebba77))
            dialog.setDialogType(1)
            dialog.setButtonTexts(
                ResourceHelper.getString(R.string.paper_scan_exit_dialog_confirm),
                ResourceHelper.getString(R.string.paper_scan_exit_dialog_cancel)
            )
            dialog.setOnClickListener(PaintRemoveWindowDialogClickListener(this))
            dialog.show()
        } else {
            paintWindowHelper.deliverResult(null)
            closeWindow(true)
        }
    }

    /**
     * Seeds the task stack from the config. With a preview and a stored config, a task of the
     * detection's type goes first and the erase count starts at 1, so handleExit will ask before
     * leaving. An object_remover task is always added last and becomes current; it carries the
     * config's mask, regions and keys when present. Both tasks use the same result and image ids.
     * Tasks go to the viewModel argument, counters to the presenter's own model.
     */
    private fun initModelFromConfig(
        viewModel: PaintViewModel,
        config: ScanTaskBuilder
    ) {
        val initial = config.getConfig()
        val isCheckMark: Boolean = config.hasPreview()
        val initModel: PaintViewModel = this.viewModel
        if (isCheckMark && initial != null) {
            val record: PaintResult = initial.detection
            val task = RemoveTask(
                config.getResultCacheId(),
                config.getResultUrl(),
                record.getType(),
                config.getImageCacheId(),
                config.getImageUrl()
            )
            task.setMaskRecord(record)
            task.setRegions(initial.getPathsByKey())
            viewModel.addTask(task)
            initModel.getCountLiveData().postData(1)
        }
        val task = RemoveTask(
            config.getResultCacheId(),
            config.getResultUrl(),
            "object_remover",
            config.getImageCacheId(),
            config.getImageUrl()
        )
        if (initial != null) {
            task.setMaskRecord(initial.detection)
            task.setRegions(initial.getPathsByKey())
            task.setAppliedTypes(initial.getKeys())
        }
        viewModel.addTask(task)
        initModel.getCurrentTaskLiveData().setValue(task)
    }

    /**
     * Retries detection only if the earlier run failed, since startDetect(true) reuses a
     * successful future. While the run is still going a loading text is shown. onMaskDetectDone
     * then runs on the main thread, clears that text and points the first task at the new result.
     */
    fun runEraseTask(viewModel: PaintViewModel) {
        paintWindowHelper.increaseRefreshCount()
        startDetect(true)
        if (!mMaskDetectFuture!!.isDone) {
            viewModel.getLoadingTextLiveData()
                .setData(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_6e9d53e9))
        }
        mMaskDetectFuture!!.addListener(
            { onMaskDetectDone(this, viewModel) },
            MainThreadExecutor.getInstance()
        )
    }

    /**
     * Same close path as handleExit's no-work branch, without the confirmation.
     */
    fun exitPage() {
        paintWindowHelper.deliverResult(null)
        closeWindow(true)
    }

    /**
     * Returns the source image of the newest task, falling back field by field to the config
     * image. For example, a last task with origin cache id "c1" and a null origin url gives ("c1",
     * config image url). An empty task list gives both config values.
     */
    fun getLastMaskUrls(): Pair<String?, String?> {
        val tasks = viewModel.getTaskList()
        val originCacheId: String?
        val originUrl: String?
        if (tasks.size > 0) {
            val lastTask: RemoveTask = tasks[tasks.size - 1]
            originCacheId = lastTask.originCacheId
            originUrl = lastTask.originUrl
        } else {
            originCacheId = null
            originUrl = null
        }
        val config: ScanTaskBuilder = paintConfig
        val first: String? = originCacheId ?: config.getImageCacheId()
        val second: String? = originUrl ?: config.getImageUrl()
        return Pair(first, second)
    }

    /**
     * Matches by substring, so any tool name containing either remover key counts. It iterates a
     * copy of the task list.
     */
    fun hasWatermarkTask(): Boolean {
        val list = ArrayList(viewModel.getTaskList())
        for (task in list) {
            val key: String? = task.tool
            if (key != null && (key.contains("watermark_remover") || key.contains("handwriting_remover"))) {
                return true
            }
        }
        return false
    }

    /**
     * Off unless the CMS switch cms_paint_mask_write_check (default false) is on, and always false
     * for object_remover. A handwriting tool passes unless hasHandwriting() equals false, and a
     * watermark tool unless hasWatermark() equals false. Any other tool, null included, passes.
     */
    fun shouldCheckMaskWrite(): Boolean {
        if (!PelreTo.getBoolean("cms_paint_mask_write_check", false)) {
            return false
        }
        val viewModel: PaintViewModel = viewModel
        val tool: String? = viewModel.getCurrentTool()
        if ("object_remover" == tool) {
            return false
        }
        return ("handwriting_remover" != tool || viewModel.hasHandwriting() != false)
                && ("watermark_remover" != tool || viewModel.hasWatermark() != false)
    }

    /**
     * Forwarded to the helper's onLoginResult unless onDestroy already ran.
     */
    fun setProgress(value: Int) {
        if (eraseFinished) {
            return
        }
        paintWindowHelper.onLoginResult(value)
    }

    /**
     * Shows or hides the window's loading overlay: a null loading text hides it, an empty one shows it
     * without text (BasePaintRemoveWindow's observer).
     */
    fun setLoadingVisible(visible: Boolean) {
        viewModel.getLoadingTextLiveData().postData(if (visible) "" else null)
    }

    /**
     * Animates out only when the paint window is on top and is a NormalPaintRemoveWindowB. In that
     * case the pop happens in the transition listener without animation, and directly is ignored.
     * In every other case the window manager pops right away with the given flag.
     */
    fun closeWindow(directly: Boolean) {
        val window: AbsWindow? = mWindowManager.getCurrentWindow()
        val paintWindow = paintController
        if (window === paintWindow && paintWindow is NormalPaintRemoveWindowB) {
            // Pops without animation and drops the shared transition once the exit ends, or at
            // once when no transition is registered.
            val listener = object : TransitionStateAdapter() {
                override fun onEnd(transition: MTransition?, success: Boolean) {
                    getWindowManager(this@PaintRemoveWindowPresenter).popWindow(false)
                    MTransitionManager.getInstance().remove("paper_edit")
                }
            }
            if (paintWindow !is NormalPaintRemoveWindowB) {
                listener.onEnd(null, false)
            } else {
                val transition: MTransition? = MTransitionManager.getInstance().get("paper_edit")
                if (transition == null) {
                    listener.onEnd(null, false)
                } else {
                    try {
                        // Resets the paint view's zoom before its center size is read below.
                        paintController!!.getPaintGroupLayout().resetToInitScale(false, 0, null)
                        val hostNode = transition.getFromScene().findNode("image")
                        val guestNode = transition.getToScene().findNode("image")
                        // The source image sits inside its node with a non-negative translation on
                        // each side, so its visible size is the node size minus twice that offset.
                        // For example, a 1080-wide node with matrixTranslateX 40 gives a width of
                        // 1000; a negative translation counts as 0.
                        val offsetX: Float = Math.max(hostNode.getAttributes().getFloat("matrixTranslateX"), 0f)
                        val offsetY: Float = Math.max(hostNode.getAttributes().getFloat("matrixTranslateY"), 0f)
                        val width: Int = (hostNode.getWidth() - offsetX * 2f).toInt()
                        val height: Int = (hostNode.getHeight() - offsetY * 2f).toInt()
                        val hostPos = hostNode.getLocation()
                        // Centers of both nodes, each taken from the node's location plus half its
                        // size.
                        val hostCenterX: Int = hostPos[0] + hostNode.getWidth() / 2
                        val hostCenterY: Int = hostPos[1] + hostNode.getHeight() / 2
                        val viewWidth: Int = paintController!!.getPaintGroupLayout().getCenterWidth().toInt()
                        val viewHeight: Int = paintController!!.getPaintGroupLayout().getCenterHeight().toInt()
                        val guestPos = guestNode.getLocation()
                        val guestCenterX: Int = guestPos[0] + guestNode.getWidth() / 2
                        val guestCenterY: Int = guestPos[1] + guestNode.getHeight() / 2
                        // The source node is hidden and the target shown. The target receives the
                        // center gap paired with 0 for translation, and the visible-to-view size
                        // ratio paired with 1 for scale. For example, source center x 540 and
                        // target center x 500 give 40, and width 1000 over a view width of 800
                        // gives 1.25.
                        hostNode.animateAlpha(0f, 0f)
                        guestNode.animateAlpha(1f, 1f)
                        guestNode.animateTranslationX(hostCenterX - guestCenterX, 0)
                        guestNode.animateTranslationY(hostCenterY - guestCenterY, 0)
                        guestNode.animateScaleX(width.toFloat() / viewWidth, 1f)
                        guestNode.animateScaleY(height.toFloat() / viewHeight, 1f)
                        guestNode.attachTo(hostNode)
                        transition.setListener(listener)
                        transition.setDuration(300L)
                        transition.startExit()
                    } catch (ignored: Exception) {
                    }
                }
            }
            return
        }
        // Reached when the paint window is not on top or is another window type.
        windowManager.popWindow(directly)
    }

    /**
     * The erase tag of this page's auto tool, as onCheckedTabChanged maps it: watermark_remover for
     * the watermark page, erase_passerby_remover for the human page, null for any other page.
     */
    fun getAutoRemoveType(): String? {
        val title: String? = paintConfig.getTitle()
        return if ("watermark_remover" == title) {
            "watermark_remover"
        } else if ("human_remover" == title) {
            "erase_passerby_remover"
        } else {
            null
        }
    }

    /** An auto remove runs only on a page with an auto tool that is not applied yet (as onCheckedTabChanged). */
    fun canAutoRemove(): Boolean {
        val tool: String = getAutoRemoveType() ?: return false
        // onPaintSubmitted stores the tool here after a successful final commit, so after a
        // successful auto erase this returns false for the same tool.
        return tool != viewModel.getAppliedToolLiveData().getData()
    }

    /**
     * Submits the auto tool's erase with the given mask as a final commit, as onCheckedTabChanged does
     * with its blank mask. A null mask falls back to that blank white 1x1 mask.
     */
    fun startAutoRemove(mask: Bitmap?, toolName: String?, autoRemoveType: String?) {
        // Returns before the progress indicator is raised, so a null type changes nothing.
        if (autoRemoveType == null) {
            return
        }
        viewModel.getProgressLiveData().postValue(true)
        val bitmap: Bitmap = mask ?: CameraBitmapUtils.createBitmap(1, 1, Bitmap.Config.RGB_565).also { Canvas(it).drawColor(-1) }
        // Sent as a final commit, so onPaintSubmitted lowers the progress indicator again and, on
        // success, records the applied tool.
        submitEraseTask(GeneralRemoverExporter.compressBitmap(bitmap), autoRemoveType, null, null, true)
    }

    /** True while the mask detection started by startDetect has not finished. */
    fun isDetecting(): Boolean {
        val future = mMaskDetectFuture
        return future != null && !future.isDone
    }

    /**
     * Returns the detection future. A finished future is returned unchanged when it succeeded, or
     * when no retry is asked for. A finished failure with retry gets a fresh future and a new run,
     * and a get() that throws returns the old future. On a first call, or while a future is
     * unfinished, the code also falls through to the submission below.
     */
    fun startDetect(retry: Boolean): ListenableFuture<Boolean> {
        if (mMaskDetectFuture == null) {
            // getFuture runs the resolver before returning, so mCompleterA already holds this
            // future's completer when the chain is queued.
            mMaskDetectFuture = CallbackToFutureAdapter.getFuture<Boolean> { completer ->
                resolveFuture(this, completer)
            }
        }
        if (mMaskDetectFuture!!.isDone) {
            try {
                // A true result is kept for good; without retry even a failed result is reused.
                if (mMaskDetectFuture!!.get() == true || !retry) {
                    return mMaskDetectFuture!!
                }
                mMaskDetectFuture = CallbackToFutureAdapter.getFuture<Boolean> { completer ->
                    resolveBackgroundFuture(this, completer)
                }
            } catch (ignored: Exception) {
                return mMaskDetectFuture!!
            }
        }
        // The shared OcrImageInfo starts with the config image url and the scene from the config
        // (default "default"); the nodes below fill in the result.
        val base = OcrImageInfo()
        val config: ScanTaskBuilder = paintConfig
        base.setOriginUrl(config.getImageUrl())
        base.setScene(config.getConfigValue(RenneToKeys.SCENE_KEY, "default"))
        // Several cached images are sent as a list of cache ids with the single id left null, and
        // one or none uses the single id. The same batch flag goes to the task listener.
        val uploadBatch: Boolean = config.getImageCacheIds() != null && config.getImageCacheIds().size > 1
        val builder: GeneralRemoverExporter = taskBuilder
        val cacheId: String? = if (uploadBatch) null else config.getImageCacheId()
        val cacheIds = if (uploadBatch) config.getImageCacheIds() else null
        // The maximum size comes from CMS cms_paint_max_size (default 7340032), the same limit
        // submitEraseTask uses.
        val node = builder.createRemoveChainWithImages(
            cacheId,
            cacheIds,
            null,
            null,
            base,
            "filter",
            PelreTo.getInt("cms_paint_max_size", 7340032).toLong(),
            config.getEraserMode(),
            null
        )
        // FilterUploadNode2 runs after the remover. The final PaintFinish node copies its
        // PaperInfo onto the shared OcrImageInfo: subtitle as result cache id, title as result
        // url, secondary path as origin url when none was set, and the extra JSON.
        node.then(FilterUploadNode2<OcrImageInfo>() as IProcessNode<PaperInfo, PaperInfo, OcrImageInfo>)
            .then(object : IProcessNode<PaperInfo, Any?, OcrImageInfo>("PaintFinish") {
                override fun processInner(
                    ctx: IProcessNode.NodeContext<OcrImageInfo>,
                    data: PaperInfo?,
                    callback: IProcessNode.ResultCallback<Any?, OcrImageInfo>
                ) {
                    val info = data as PaperInfo
                    val oriImage = ctx.global
                    oriImage.setResultCacheId(info.getSubtitle())
                    oriImage.setResultUrl(info.getTitle())
                    if (oriImage.getOriginUrl() == null
                        || oriImage.getOriginUrl().isEmpty()
                    ) {
                        oriImage.setOriginUrl(info.getSecondaryPath())
                    }
                    oriImage.setExtraJson(info.getExtraJson())
                    callback.onResult(true, ctx, null)
                }
            })
        // Each submission builds its own task manager. The PaperNodeTask is keyed by the
        // OcrImageInfo that its nodes fill.
        val manager = PaperTaskManager.Builder<OcrImageInfo>().build()
        val caller = PaperNodeTask(node)
        caller.withTag("paint")
        caller.withBizName("eraser")
        caller.addListener(PaintRemoveWindowPresenterBooleanCallback(this, base, uploadBatch))
        manager.addTask(base, caller)
        return mMaskDetectFuture!!
    }

    /**
     * Runs a content check of the given bitmap against the source ids in oriUrls. A null
     * compressed bitmap sends a null mask name. The chain uses the contour token with 1048576 as
     * its size limit and doc_content_check as its pattern, and only the extra JSON is copied back.
     * The listener also receives the tool.
     */
    fun submitContourTask(
        input: Bitmap?,
        tool: String?,
        oriUrls: Pair<String?, String?>
    ) {
        val cacheId: String? = oriUrls.first
        val originUrl: String? = oriUrls.second
        val base = OcrImageInfo()
        base.setOriginUrl(originUrl)
        val content = GeneralRemoverExporter.compressBitmap(input)
        val node = taskBuilder.createRemoveChain(
            cacheId,
            if (content == null) null else content.first,
            null,
            base,
            "contour",
            1048576L,
            "doc_content_check",
            null
        )
        node.then(FilterUploadNode2<OcrImageInfo>() as IProcessNode<PaperInfo, PaperInfo, OcrImageInfo>)
            .then(object : IProcessNode<PaperInfo, Any?, OcrImageInfo>("PaintFinish") {
                override fun processInner(
                    ctx: IProcessNode.NodeContext<OcrImageInfo>,
                    data: PaperInfo?,
                    callback: IProcessNode.ResultCallback<Any?, OcrImageInfo>
                ) {
                    val info = data as PaperInfo
                    (ctx.global).setExtraJson(info.getExtraJson())
                    callback.onResult(true, ctx, null)
                }
            })
        val manager = PaperTaskManager.Builder<OcrImageInfo>().build()
        val caller = PaperNodeTask(node)
        caller.withTag("paint")
        caller.withBizName("eraser_contour")
        caller.addListener(PaintRemoveWindowProcessCallback(this, base, tool))
        manager.addTask(base, caller)
    }

    /**
     * Starts object detection on the newest result, or on the config image when no task exists,
     * without a mask. With auto a loading text is shown; otherwise a toast and the progress
     * indicator. onAutoDetectFinished clears the matching indicator for the same auto flag.
     */
    fun submitOmniDetect(human: Boolean, auto: Boolean) {
        val viewModel: PaintViewModel = viewModel
        if (auto) {
            viewModel.getLoadingTextLiveData()
                .setData(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_81b53dff))
        } else {
            ToastManager.getInstance()
                .showToast(ResourceHelper.getString(R.string.paint_remove_shape_detect_toast), 1)
            viewModel.getProgressLiveData().postValue(true)
        }
        val task: RemoveTask? = viewModel.getLastTask()
        val config: ScanTaskBuilder = paintConfig
        val label: Pair<String?, String?> =
            if (task != null) Pair(
                task.cacheId,
                task.url
            ) else Pair(config.getImageCacheId(), config.getImageUrl())
        val cacheId: String? = label.first
        val originUrl: String? = label.second
        val base = OcrImageInfo()
        base.setOriginUrl(originUrl)
        if (config != null) {
            base.setScene(config.getConfigValue(RenneToKeys.SCENE_KEY, "default"))
        }
        val node = taskBuilder.createRemoveChain(
            cacheId,
            null,
            null,
            base,
            "contour",
            1048576L,
            "omni_detection",
            null
        )
        node.then(FilterUploadNode2<OcrImageInfo>() as IProcessNode<PaperInfo, PaperInfo, OcrImageInfo>)
            .then(object : IProcessNode<PaperInfo, Any?, OcrImageInfo>("PaintFinish") {
                override fun processInner(
                    ctx: IProcessNode.NodeContext<OcrImageInfo>,
                    data: PaperInfo?,
                    callback: IProcessNode.ResultCallback<Any?, OcrImageInfo>
                ) {
                    val info = data as PaperInfo
                    (ctx.global).setExtraJson(info.getExtraJson())
                    callback.onResult(true, ctx, null)
                }
            })
        val manager = PaperTaskManager.Builder<OcrImageInfo>().build()
        val caller = PaperNodeTask(node)
        caller.withTag("paint")
        caller.withBizName("eraser_contour")
        caller.addListener(PaintRemoveWindowCallback(this, auto, base, human))
        manager.addTask(base, caller)
    }

    fun setPaintWindow(window: BasePaintRemoveWindow?) {
        paintController = window
    }

    /**
     * Submits one erase of the given mask and passes everything captured here to onPaintSubmitted.
     * mask is a (name, bytes) pair from compressBitmap: the name goes into the chain, and the
     * bytes only into the later mask upload. Each call bumps the stamp, so results carry distinct
     * ids.
     */
    fun submitEraseTask(
        mask: Pair<String?, ByteArray?>?,
        eraseTag: String?,
        appliedTypes: Set<String>?,
        args: String?,
        finalCommit: Boolean
    ) {
        val helper: PaintRemoveController2 = paintWindowHelper
        // The pending flag and refresh count are raised before any work is queued.
        helper.setPendingFlag(true)
        helper.increaseRefreshCount()
        val stamp: Int = versionCheckTime.addAndGet(1)
        val viewModel: PaintViewModel = viewModel
        val lastTask: RemoveTask? = viewModel.getLastTask()
        val urls: Pair<String?, String?> = getLastMaskUrls()
        val builder: GeneralRemoverExporter = taskBuilder
        // For tags the builder treats as based on the last result, the newest task's output is
        // erased. Other tags go back to that task's source image through getLastMaskUrls. With no
        // task, both paths use the config image.
        val handWriting: Boolean = builder.isBaseOnLastResult(eraseTag)
        val contentCacheId: String? = if (handWriting && lastTask != null) lastTask.cacheId else urls.first
        val contentUrl: String? = if (handWriting && lastTask != null) lastTask.url else urls.second
        val base = OcrImageInfo()
        base.setOriginUrl(contentUrl)
        val config: ScanTaskBuilder = paintConfig
        if (config != null) {
            base.setScene(config.getConfigValue(RenneToKeys.SCENE_KEY, "default"))
        }
        val visionToken: String
        val pattern: String?
        if ("erase_passerby_remover" == eraseTag) {
            visionToken = "erase_passerby"
            pattern = null
        } else if ("restoration" == config.getMode()) {
            visionToken = "photo_repair"
            pattern = null
        } else {
            val objects = "human_remover" == eraseTag
            visionToken = if (objects) "general_filter" else "filter"
            pattern = if (objects) "object_inpainter" else config.getEraserMode()
        }
        val binaryName: String? = if (mask != null) mask.first else null
        val data: ByteArray? = if (mask != null) mask.second else null
        val node = builder.createRemoveChain(
            contentCacheId,
            binaryName,
            eraseTag,
            base,
            visionToken,
            PelreTo.getInt("cms_paint_max_size", 7340032).toLong(),
            pattern,
            args
        )
        node.then(FilterUploadNode2<OcrImageInfo>() as IProcessNode<PaperInfo, PaperInfo, OcrImageInfo>)
            .then(object : IProcessNode<PaperInfo, Any?, OcrImageInfo>("PaintFinish") {
                override fun processInner(
                    ctx: IProcessNode.NodeContext<OcrImageInfo>,
                    data: PaperInfo?,
                    callback: IProcessNode.ResultCallback<Any?, OcrImageInfo>
                ) {
                    val info = data as PaperInfo
                    val oriImage = ctx.global
                    oriImage.setResultCacheId(info.getSubtitle())
                    oriImage.setResultUrl(info.getTitle())
                    if (oriImage.getOriginUrl() == null
                        || oriImage.getOriginUrl().isEmpty()
                    ) {
                        oriImage.setOriginUrl(info.getSecondaryPath())
                    }
                    oriImage.setExtraJson(info.getExtraJson())
                    callback.onResult(true, ctx, null)
                }
            })
        val manager = PaperTaskManager.Builder<OcrImageInfo>().build()
        val caller = PaperNodeTask(node)
        caller.withTag("paint")
        caller.withBizName("eraser")
        // The source ids, stamp, last task and mask bytes passed on are those captured at
        // submission time, not those present when the result arrives.
        caller.addListener(NodeResultListener { success, processNode ->
            onPaintSubmitted(
                this,
                base,
                viewModel,
                eraseTag,
                contentCacheId,
                contentUrl,
                handWriting,
                args,
                binaryName,
                stamp,
                appliedTypes,
                lastTask,
                finalCommit,
                data,
                success,
                processNode
            )
        })
        manager.addTask(base, caller)
    }

    companion object {
        /**
         * Applies an omni-detection result after clearing the indicator raised for the auto flag.
         * A failed run falls back to the MANUAL tab and reports auto_fail. A run without
         * det_results also reports auto_fail but leaves the tab. An empty parse goes to MANUAL and
         * returns without any stat. Otherwise the regions are given to tasks, and the AUTOMATIC
         * tab is picked when the last task has pending labels.
         */
        @JvmStatic
        fun onAutoDetectFinished(
            presenter: PaintRemoveWindowPresenter,
            auto: Boolean,
            oriImage: OcrImageInfo,
            human: Boolean,
            success: Boolean,
            processor: IProcessNode<*, *, *>?
        ) {
            if (auto) {
                presenter.viewModel.getLoadingTextLiveData().postData(null)
            } else {
                presenter.viewModel.getProgressLiveData().postValue(false)
            }
            ToastManager.getInstance().dismiss()
            presenter.viewModel.setFinished(true)
            var detected = true
            if (success) {
                if (oriImage.getExtraJson() != null && oriImage.getExtraJson().has("det_results")) {
                    val maps = presenter.taskBuilder.parseDetectResults(oriImage.getExtraJson())
                    if (maps == null || maps.isEmpty()) {
                        presenter.viewModel.getPairLiveData()
                            .postValue(Pair(false, auto))
                        presenter.viewModel.getCheckedTabLiveData()
                            .postValue(PaintViewModel.CheckedTab.MANUAL)
                        return
                    }
                    // Only tasks without regions and with the same human flag receive the map, so
                    // a human detection never fills a non-human task and the reverse. The list is
                    // iterated as a copy.
                    for (task2 in ArrayList(presenter.viewModel.getTaskList())) {
                        if (task2.getRegions() == null
                            && human == task2.isHuman()
                        ) {
                            task2.setRegions(maps)
                        }
                    }
                    // The posted pair is (newest task has pending labels, auto).
                    val hasAutoRegions: Boolean =
                        presenter.viewModel.hasPendingLabels(presenter.viewModel.getLastTask())
                    presenter.viewModel.getPairLiveData()
                        .postValue(Pair(hasAutoRegions, auto))
                    if (hasAutoRegions) {
                        presenter.viewModel.getCheckedTabLiveData()
                            .postValue(PaintViewModel.CheckedTab.AUTOMATIC)
                        presenter.viewModel.getSelectionPairLiveData()
                            .postValue(Pair(true, true))
                    } else {
                        presenter.viewModel.getEraseFailedLiveData()
                            .postValue(false)
                    }
                    if (!presenter.mMergeQavBooked) {
                        presenter.mMergeQavBooked = true
                        // The detected kinds below are evaluated but not used further.
                        if (maps.containsKey("watermark_remover")) {
                            val extra = oriImage.getExtraJson()
                            var hasWatermark: Boolean
                            try {
                                HashMap<String, Any>()
                                val detResults = extra.getJSONObject("det_results")
                                hasWatermark = if (detResults.has("watermark")) {
                                    val array = detResults.optJSONArray("watermark")
                                    array != null && array.length() > 0
                                } else {
                                    false
                                }
                            } catch (e: JSONException) {
                                hasWatermark = false
                            }
                            if (!hasWatermark) {
                                maps.containsKey("handwriting_remover")
                            }
                        } else {
                            maps.containsKey("handwriting_remover")
                        }
                    }
                    // The guide signal fires only for a non-auto detection with regions, when the
                    // stored time is 0 or more than 86400000 ms (24 hours) old. This code reads
                    // that time but does not write it.
                    if (hasAutoRegions && !auto) {
                        val time: Long = SharedPrefs.getLong("camera_paint_auto_checked_guide_time", 0L)
                        if (time == 0L || System.currentTimeMillis() - time > 86400000L) {
                            presenter.viewModel.getFinishSignal().postData(null)
                        }
                    }
                } else {
                    detected = false
                }
            } else {
                presenter.viewModel.getPairLiveData()
                    .postValue(Pair(false, auto))
                presenter.viewModel.getCheckedTabLiveData()
                    .postValue(PaintViewModel.CheckedTab.MANUAL)
                presenter.viewModel.getEraseFailedLiveData()
                    .postValue(false)
                detected = false
            }
            if (detected) {
                val config: ScanTaskBuilder = presenter.paintConfig
                val mode: String? = presenter.viewModel.getCurrentTool()
                val params = HashMap(EraserStatHelper.buildCommonParams(config, mode))
                val stat = StatEvent.create(
                    "page_visual_eraser",
                    "auto_success",
                    SpmUtils.build("visual", "eraser", "auto", "success"),
                    "visual"
                )
                StatAgent.trackCustom(stat, params)
            } else {
                val config: ScanTaskBuilder = presenter.paintConfig
                val mode: String? = presenter.viewModel.getCurrentTool()
                val params = HashMap(EraserStatHelper.buildCommonParams(config, mode))
                val stat = StatEvent.create(
                    "page_visual_eraser",
                    "auto_fail",
                    SpmUtils.build("visual", "eraser", "auto", "fail"),
                    "visual"
                )
                StatAgent.trackCustom(stat, params)
            }
        }

        /**
         * Crops the newest result. Its cached file is decoded and offered with a full-image quad,
         * rotation off and a single item. On confirmation, resultSaver re-renders it against the
         * last source image id. Nothing happens when there are no tasks or the cache has no path.
         */
        @JvmStatic
        fun openCropEditor(
            presenter: PaintRemoveWindowPresenter,
            event: ActionContract.ActionParams2?
        ) {
            val tasks = presenter.viewModel.getTaskList()
            if (!tasks.isEmpty()) {
                val cacheId = tasks[tasks.size - 1].cacheId
                val cache = CacheManager.getInstance().getCacher().getItem(cacheId)
                val path = PaintingsGroupView.getCacheContent(cache)
                if (!TextUtils.isEmpty(path)) {
                    val original: Bitmap? = ProImageUtils.decodeBitmap(path, 1200L)
                    val cr = CropRequest()
                    cr.setBitmap(original)
                    cr.setRotation(0)
                    cr.setRotateEnabled(false)
                    cr.setTaskId(cache.getKey())
                    // Corners in normalized coordinates, (0,0), (1,0), (1,1), (0,1), so the whole
                    // image is selected.
                    cr.setQuad(floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f))
                    cr.setMaxCount(1)
                    cr.setCropRect(floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f))
                    // Only a confirmed crop that has a quad goes on. The empty loading text shows
                    // the overlay without a message, and the refresh count is raised before
                    // resultSaver gets the bitmap.
                    cr.setResultCallback { ok, outQuad, rotation, points, _ ->
                        if (ok && outQuad != null) {
                            presenter.viewModel.getLoadingTextLiveData().postData("")
                            presenter.paintWindowHelper.increaseRefreshCount()
                            val maskCacheId: String? = presenter.getLastMaskUrls().first
                            presenter.resultSaver.onBitmapReady(
                                original,
                                rotation,
                                points,
                                maskCacheId
                            )
                        }
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CROP_WINDOW, 0, 0, cr)
                }
            }
        }

        /**
         * Turns a finished erase into a new RemoveTask. Success needs both a result cache id and a
         * result url; the new task uses them as its ids and the submitted source as its origin.
         * Failure hides loading, marks the erase failed unless it was a final commit, and shows a
         * toast. In both cases a final commit lowers the progress indicator.
         */
        @JvmStatic
        fun onPaintSubmitted(
            presenter: PaintRemoveWindowPresenter,
            oimageInfo: OcrImageInfo,
            model: PaintViewModel,
            tool: String?,
            cacheId: String?,
            url: String?,
            baseOnLast: Boolean,
            args: String?,
            maskName: String?,
            stamp: Int,
            applyTypes: Set<String>?,
            lastBkg: RemoveTask?,
            finalCommit: Boolean,
            data: ByteArray?,
            success: Boolean,
            node: IProcessNode<*, *, *>?
        ) {
            val resultCacheId: String? = oimageInfo.getResultCacheId()
            val resultUrl: String? = oimageInfo.getResultUrl()
            // The config's image url is filled from the first result that reports a source url,
            // and only while it is still null.
            if (oimageInfo.getOriginUrl() != null) {
                val config: ScanTaskBuilder = presenter.paintConfig
                if (config.getImageUrl() == null) {
                    config.setImageUrl(oimageInfo.getOriginUrl())
                }
            }
            val viewModel: PaintViewModel = presenter.viewModel
            if (success && !TextUtils.isEmpty(resultCacheId) && !TextUtils.isEmpty(resultUrl)) {
                model.getLoadingTextLiveData().postData(null)
                model.getEraseFailedLiveData().postValue(false)
                // A null counter becomes 1; otherwise it is incremented by 1.
                val eraseCount: Int =
                    if (model.getCountLiveData().getData() == null) 1
                    else (model.getCountLiveData().getData() as Int) + 1
                model.getCountLiveData().postData(eraseCount)
                val task2 = RemoveTask(
                    resultCacheId, resultUrl, tool, cacheId, url
                )
                var maskNames: String
                var tools: String
                // Mask names and tools are joined with "|". For example, last record base64 "A"
                // with type "object_remover", args "B", tool "watermark_remover" and mask name "C"
                // gives "A|B|C" and "object_remover|watermark_remover|watermark_remover". Erases
                // based on the last result start fresh, without the earlier record.
                if (model.getLastMaskRecord() != null && !baseOnLast) {
                    val last: PaintResult = model.getLastMaskRecord()
                    maskNames = last.getBase64() + "|"
                    tools = last.getType() + "|"
                } else {
                    tools = ""
                    maskNames = ""
                }
                // A non-empty args adds an extra mask entry only while
                // cms_paint_enable_add_empty_mask (default true) is on.
                if (!TextUtils.isEmpty(args) && PelreTo.getBoolean("cms_paint_enable_add_empty_mask", true)) {
                    maskNames = maskNames + args + "|"
                    tools = tools + tool + "|"
                }
                task2.setMaskRecord(
                    PaintResult(
                        maskNames + maskName,
                        tools + tool, "" + stamp
                    )
                )
                // Applied types accumulate as the union over every existing task plus applyTypes.
                val iconTypes: MutableSet<String> = HashSet()
                for (task in ArrayList(viewModel.getTaskList())) {
                    if (task.getAppliedTypes() != null) {
                        iconTypes.addAll(task.getAppliedTypes())
                    }
                }
                if (applyTypes != null) {
                    iconTypes.addAll(applyTypes)
                }
                task2.setAppliedTypes(iconTypes)
                val brushTool: PaintViewModel.CheckedTab? =
                    viewModel.getCheckedTabLiveData().getValue()
                // Regions and the human flag carry over from the task that was newest at
                // submission time, and are null or false when there was none.
                task2.setRegions(if (lastBkg != null) lastBkg.getRegions() else null)
                task2.setHuman(lastBkg != null && lastBkg.isHuman())
                task2.isAutoTask = finalCommit
                model.addTask(task2)
                model.getCurrentTaskLiveData().postValue(task2)
                if (finalCommit) {
                    viewModel.getAppliedToolLiveData().postData(tool)
                }
                // A final commit or the MANUAL tab drops the regions and applied types just set
                // and clears the pair.
                if (finalCommit || model.getCheckedTabLiveData().getValue() == PaintViewModel.CheckedTab.MANUAL) {
                    viewModel.getPairLiveData().postValue(null)
                    task2.setRegions(null)
                    task2.setAppliedTypes(null)
                }
                // AUTOMATIC is switched to MANUAL with postValue, so the getValue check at the end
                // still sees AUTOMATIC and marks the auto result as applied.
                if (model.getCheckedTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                    model.getCheckedTabLiveData().postValue(PaintViewModel.CheckedTab.MANUAL)
                }
                // The mask bytes are uploaded only when a last mask record exists and bytes were
                // sent. On success the record gets the uploaded url and apply_success is tracked,
                // and errors are ignored. The subscription lives in mDisposables, so onDestroy
                // cancels it.
                val finalResult: PaintResult? = viewModel.getLastMaskRecord()
                if (finalResult != null && data != null) {
                    val mapped = UploadFacade.uploadBytes(data, null, null)
                        .map(StringResultAdapterAlt(PairFirstExtractorAlt()))
                    val disposable = mapped.subscribe(ResultConsumer<String?> { maskUrl ->
                        reportApplySuccess(
                            presenter,
                            finalResult,
                            resultUrl,
                            maskUrl
                        )
                    }, ResultConsumer<Throwable> { })
                    presenter.mDisposables.add(disposable)
                }
                model.getTaskAddedEvent().postData(null)
            } else {
                model.getLoadingTextLiveData().postData(null)
                if (!finalCommit) {
                    model.getEraseFailedLiveData().postValue(true)
                }
                ToastManager.getInstance()
                    .showToast(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_027f54e3), 1)
            }
            if (finalCommit) {
                viewModel.getProgressLiveData().postValue(false)
            }
            if (model.getCheckedTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                model.setAutoApplied(true)
            }
        }

        /**
         * Yes delivers a null result, closes the window and tracks exit_confirm. Any other button
         * only tracks exit_cancel. The function always returns false.
         */
        @JvmStatic
        fun handleDialogClick(
            presenter: PaintRemoveWindowPresenter,
            dialog: ProDialog4?,
            clickId: Int,
            userData: Any?
        ): Boolean {
            val isConfirm: Boolean = clickId == ProDialog4.ID_BUTTON_YES
            val viewModel: PaintViewModel = presenter.viewModel
            val config: ScanTaskBuilder = presenter.paintConfig
            if (isConfirm) {
                presenter.paintWindowHelper.deliverResult(null)
                presenter.closeWindow(true)
                val mode: String? = viewModel.getCurrentTool()
                val params = HashMap(EraserStatHelper.buildCommonParams(config, mode))
                val stat = StatEvent.create(
                    "page_visual_eraser",
                    "exit_confirm",
                    SpmUtils.build("visual", "eraser", "exit", "confirm"),
                    "visual"
                )
                StatAgent.trackClick(stat, params)
            } else {
                val mode: String? = viewModel.getCurrentTool()
                val params = HashMap(EraserStatHelper.buildCommonParams(config, mode))
                val stat = StatEvent.create(
                    "page_visual_eraser",
                    "exit_cancel",
                    SpmUtils.build("visual", "eraser", "exit", "cancel"),
                    "visual"
                )
                StatAgent.trackClick(stat, params)
            }
            return false
        }

        /**
         * Stores the uploaded mask url on the record, then tracks apply_success with the record's
         * mask id, the mask url, the result url when present, and auto on or off taken from the
         * current tab.
         */
        @JvmStatic
        fun reportApplySuccess(
            presenter: PaintRemoveWindowPresenter,
            record: PaintResult,
            url: String?,
            maskUrl: String?
        ) {
            record.setMaskUrl(maskUrl)
            val viewModel: PaintViewModel = presenter.viewModel
            val auto: Boolean =
                viewModel.getCheckedTabLiveData()
                    .getValue() == PaintViewModel.CheckedTab.AUTOMATIC
            val mode: String? = viewModel.getCurrentTool()
            val maskId: String? = record.getMaskId()
            val params = HashMap(EraserStatHelper.buildCommonParams(presenter.paintConfig, mode))
            params["mask_id"] = maskId
            params["mask_url"] = maskUrl
            if (url != null) {
                params["apply_url"] = url
            }
            params["auto"] = if (auto) "on" else "off"
            val stat = StatEvent.create(
                "page_visual_eraser",
                "apply_success",
                SpmUtils.build("visual", "eraser", "apply", "success"),
                "visual"
            )
            StatAgent.trackCustom(stat, params)
        }

        @JvmStatic
        fun getWindowManager(presenter: PaintRemoveWindowPresenter): WindowManager2 {
            return presenter.windowManager
        }

        @JvmStatic
        fun getPaintWindow(presenter: PaintRemoveWindowPresenter): BasePaintRemoveWindow? {
            return presenter.paintController
        }

        /**
         * Copies the detection result into the config, then completes the future with success. The
         * image url and cache id are filled only when missing, with the first batch id as the last
         * fallback. The result ids are always overwritten, with null too. Completing last matters:
         * initDetectState and onMaskDetectDone read these config ids once the future is done.
         */
        @JvmStatic
        fun handleProcessResultWithFlag(
            presenter: PaintRemoveWindowPresenter,
            oimageInfo: OcrImageInfo,
            batch: Boolean,
            success: Boolean,
            node: IProcessNode<*, *, *>?
        ) {
            val originUrl: String? = oimageInfo.getOriginUrl()
            val config: ScanTaskBuilder = presenter.paintConfig
            if (originUrl != null
                && config.getImageUrl() == null
            ) {
                config.setImageUrl(oimageInfo.getOriginUrl())
            }
            if (TextUtils.isEmpty(config.getImageCacheId())) {
                config.setImageCacheId(oimageInfo.getResultCacheId())
            }
            if (batch
                && config.getImageUrl() == null && config.getImageCacheId() == null
            ) {
                config.setImageCacheId(config.getImageCacheIds()[0] as String?)
            }
            config.setResultCacheId(oimageInfo.getResultCacheId())
            config.setResultUrl(oimageInfo.getResultUrl())
            presenter.mCompleterA!!.set(success)
        }

        /**
         * Stores content-check flags. A handwriting tool takes has_handwriting; a watermark tool
         * takes any of watermark, print text or handwriting, with missing keys read as false by
         * optBoolean. The empty-result tip may then show. Without check_result, or on failure,
         * only the loading text is hidden.
         */
        @JvmStatic
        fun handleProcessResult(
            presenter: PaintRemoveWindowPresenter,
            oriImageInfo: OcrImageInfo,
            tool: String?,
            success: Boolean,
            node: IProcessNode<*, *, *>?
        ) {
            val viewModel: PaintViewModel = presenter.viewModel
            if (success) {
                if (oriImageInfo.getExtraJson() != null
                    && oriImageInfo.getExtraJson().has("check_result")
                ) {
                    try {
                        val result = oriImageInfo.getExtraJson().getJSONObject("check_result")
                        val hasHandwriting: Boolean = result.optBoolean("has_handwriting")
                        val hasWatermark: Boolean = result.optBoolean("has_watermark")
                        val hasPrintText: Boolean = result.optBoolean("has_print_text")
                        if ("handwriting_remover" == tool) {
                            viewModel.setHasHandwriting(hasHandwriting)
                        } else if ("watermark_remover" == tool) {
                            viewModel.setHasWatermark(hasWatermark || hasPrintText || hasHandwriting)
                        }
                        presenter.reportHintShown(tool)
                    } catch (ignored: JSONException) {
                    }
                } else {
                    viewModel.getLoadingTextLiveData().postData(null)
                }
            } else {
                viewModel.getLoadingTextLiveData().postData(null)
            }
        }

        /**
         * Always reports with tool object_remover and eraser_type manual, whatever tool the page
         * opens with.
         */
        @JvmStatic
        fun reportPageShow(presenter: PaintRemoveWindowPresenter) {
            val tool = "object_remover"
            val params = HashMap(
                EraserStatHelper.buildCommonParams(
                    presenter.paintConfig, tool
                )
            )
            params["eraser_type"] = "manual"
            StatAgent.trackCustom(
                StatEvent.create(
                    "page_visual_eraser",
                    "eraser_paint_page_show",
                    SpmUtils.build("visual", "eraser", "eraser_paint_page", "show"),
                    "visual"
                ), params
            )
        }

        /**
         * Only the AUTOMATIC tab acts. For a watermark or human page whose auto tool is not
         * applied yet, it raises progress and submits a final blank-mask erase. Other tabs, empty
         * titles and other titles do nothing.
         */
        @JvmStatic
        fun onCheckedTabChanged(presenter: PaintRemoveWindowPresenter, tab: PaintViewModel.CheckedTab?) {
            if (tab == PaintViewModel.CheckedTab.AUTOMATIC) {
                val config: ScanTaskBuilder = presenter.paintConfig
                if (!TextUtils.isEmpty(config.getTitle())) {
                    val tool: String? = if ("watermark_remover" == config.getTitle()) {
                        "watermark_remover"
                    } else if ("human_remover" == config.getTitle()) {
                        "erase_passerby_remover"
                    } else {
                        null
                    }
                    if (tool != null) {
                        val viewModel: PaintViewModel = presenter.viewModel
                        if (tool != viewModel.getAppliedToolLiveData().getData()) {
                            viewModel.getProgressLiveData().postValue(true)
                            // A blank white 1x1 mask.
                            val bitmap: Bitmap = CameraBitmapUtils.createBitmap(1, 1, Bitmap.Config.RGB_565)
                            Canvas(bitmap).drawColor(-1)
                            presenter.submitEraseTask(
                                GeneralRemoverExporter.compressBitmap(bitmap),
                                tool, null, null, true
                            )
                        }
                    }
                }
            }
        }

        /**
         * Runs on the main thread once the first detection finished. Multi-frame pages build their
         * tasks only now and clear the merge loading text. On success the first task's ids point
         * at the detection result in the config, and the result (false on any exception) is posted
         * either way.
         */
        @JvmStatic
        fun initDetectState(
            presenter: PaintRemoveWindowPresenter,
            multiFrame: Boolean,
            viewModel: PaintViewModel,
            config: ScanTaskBuilder
        ) {
            val presenterModel: PaintViewModel = presenter.viewModel
            if (multiFrame) {
                presenter.initModelFromConfig(viewModel, config)
                presenterModel.getLoadingTextLiveData().setData(null)
            }
            var success: Boolean
            try {
                // The future is already done here, so get() returns at once.
                success = presenter.mMaskDetectFuture!!.get() == true
            } catch (ignored: Exception) {
                success = false
            }
            if (success && presenterModel.getTaskList().size > 0) {
                val firstTask: RemoveTask = presenterModel.getTaskList()[0]
                val paintConfig: ScanTaskBuilder = presenter.paintConfig
                firstTask.cacheId = paintConfig.getResultCacheId()
                firstTask.url = paintConfig.getResultUrl()
            }
            presenterModel.getDetectResultLiveData().setData(success)
        }

        /**
         * Returns null as the future's tag. Both resolvers only store the completer, and
         * handleProcessResultWithFlag later completes it.
         */
        @JvmStatic
        fun resolveFuture(
            presenter: PaintRemoveWindowPresenter,
            completer: CallbackToFutureAdapter.Completer<Boolean>?
        ): Any? {
            presenter.mCompleterA = completer
            return null
        }

        @JvmStatic
        fun resolveBackgroundFuture(
            presenter: PaintRemoveWindowPresenter,
            completer: CallbackToFutureAdapter.Completer<Boolean>?
        ): Any? {
            presenter.mCompleterA = completer
            return null
        }

        /**
         * eraserpage_exit is tracked before the usual exit check, so it is sent even when the user
         * then cancels the dialog.
         */
        @JvmStatic
        fun onEraserPageExit(
            presenter: PaintRemoveWindowPresenter,
            viewModel: PaintViewModel,
            event: ActionContract.ActionParams2?
        ) {
            val mode: String? = viewModel.getCurrentTool()
            val params = HashMap(EraserStatHelper.buildCommonParams(presenter.paintConfig, mode))
            val stat = StatEvent.create(
                "page_visual_eraser",
                "eraserpage_exit",
                SpmUtils.build("visual", "eraser", "eraserpage", "exit"),
                "visual"
            )
            StatAgent.trackClick(stat, params)
            presenter.handleExit()
        }

        /**
         * On success the first task's ids point at the new detection result and its mask record is
         * cleared, which initDetectState does not do. On failure a toast is shown. Detect-ready is
         * posted and the loading text cleared either way.
         */
        @JvmStatic
        fun onMaskDetectDone(presenter: PaintRemoveWindowPresenter, viewModel: PaintViewModel) {
            var result: Boolean
            try {
                result = presenter.mMaskDetectFuture!!.get() == true
            } catch (ignored: Exception) {
                result = false
            }
            if (result) {
                val presenterModel: PaintViewModel = presenter.viewModel
                if (presenterModel.getTaskList().size > 0) {
                    val firstTask: RemoveTask = presenterModel.getTaskList()[0]
                    val config: ScanTaskBuilder = presenter.paintConfig
                    firstTask.cacheId = config.getResultCacheId()
                    firstTask.url = config.getResultUrl()
                    firstTask.setMaskRecord(null)
                }
            }
            if (!result) {
                ToastManager.getInstance()
                    .showToast(ResourceHelper.getString(R.string.PaintRemoveWindowPresenter_027f54e3), 1)
            }
            viewModel.getDetectReadyLiveData().setData(result)
            viewModel.getLoadingTextLiveData().setData(null)
        }

        /**
         * Final commit of a blank white mask for an auto-capable tool. Watermark and handwriting
         * keep their names, while human_remover is sent as erase_passerby_remover, as in
         * getAutoRemoveType. Progress is raised before the tool is checked.
         */
        @JvmStatic
        fun startBlankEraseTask(
            presenter: PaintRemoveWindowPresenter,
            tool: String?
        ) {
            presenter.viewModel.getProgressLiveData().postValue(true)
            // A blank white 1x1 mask.
            val bitmap: Bitmap = CameraBitmapUtils.createBitmap(1, 1, Bitmap.Config.RGB_565)
            Canvas(bitmap).drawColor(-1)
            val mask = GeneralRemoverExporter.compressBitmap(bitmap)
            if ("watermark_remover" == tool
                || "handwriting_remover" == tool
            ) {
                presenter.submitEraseTask(mask, tool, null, null, true)
            } else if ("human_remover" == tool) {
                presenter.submitEraseTask(
                    mask,
                    "erase_passerby_remover",
                    null,
                    null,
                    true
                )
            }
        }
    }
}
