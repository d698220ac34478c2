/*
 * Runs the book-scan camera tab: it picks a capture strategy and a starting step, and it wires
 * bottom-menu events, mode changes and orientation changes to ScanBookVModel. A shutter event
 * checks the 500-shot limit, marks the model as capturing and dispatches a RegionRequest.
 * onCaptureSuccess then caches the image and hands it to the strategy, and onSplitResult adds the
 * shots, stops capturing and shows the result. Leaving by back press, page selection or pairing
 * resets to idle when no shots are unsaved, and otherwise asks first through an exit dialog.
 */
package com.alrivik.feature.study.main.book;

import app.reorder.ExitDialogListener;
import app.scan.booksplit.SplitResultCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.task.main.MorePicParams;
import com.alrivik.feature.study.home.toast.TextTipsToastUIData;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperDetectConfig;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.view.ScanBookCameraUIHelper;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.StudyWindowCallback;
import app.capture.CaptureItem;
import app.context2.AppContextHolder;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.ViewModelHub;
import app.util5.StringUtils2;
import tabconfig.CameraConfig;
import tabconfig.CameraSettings;
import tabconfig.DisplayConfig;
import app.file2.FileUtils3;
import ui.CameraCaptureParams;

import java.util.Locale;
import java.util.Map;

public class ScanBookTabManager extends CameraTabManager {

    public enum BookCaptureMode {
        SINGLE,
        DOUBLE,
    }

    /**
     * Stages passed to uiHelper.updateStepState: IDEA when idle, and CAPTURING after a shot or
     * when the tab opens with MorePicParams.
     */
    public enum Step {
        IDEA,
        WART_CAPTURE,
        CAPTURING,
    }

    /**
     * CaptureMore is chosen when the tab opens with MorePicParams in its extras; it turns off tab
     * switching and changes how back presses are handled.
     */
    public enum WindowMode {
        CaptureMore,
        Normal,
    }

    public ScanBookTabManager(CameraTabContext context) {
        super(context);
        // scanVModel is created by its field initializer, which runs before this body, so it can
        // already be handed to ScanBookCameraUIHelper here.
        this.tabContext = context.serviceLocator;
        this.frameController = context.componentHost;
        this.bookFileManager = tabContext.getHost();
        cameraControl = context.serviceLocator.getViewModel(CameraControlVModel.class);
        bottomMenuVModel = context.serviceLocator.getViewModel(BottomMenuVModel.class);
        uiHelper = new ScanBookCameraUIHelper(this, tabContext, context.cameraSession, scanVModel);
        WindowMode windowMode;
        Map<String, Object> extras = tabContext.getExtras();
        Object morePicParams = extras.get("key_more_pic_params");
        // MorePicParams under key_more_pic_params selects BookCaptureTabPresenter, starting at
        // CAPTURING. Anything else, including a missing key, selects ScanBookController, starting
        // at IDEA.
        if (morePicParams instanceof MorePicParams) {
            windowMode = WindowMode.CaptureMore;
            this.captureStrategy = new BookCaptureTabPresenter(bookFileManager, tabContext);
            uiHelper.updateStepState(Step.CAPTURING);
        } else {
            windowMode = WindowMode.Normal;
            this.captureStrategy = new ScanBookController(bookFileManager, scanVModel);
            uiHelper.updateStepState(Step.IDEA);
        }
        this.windowMode = windowMode;
        uiHelper.onWindowModeChanged(windowMode, tabContext);
        bottomMenuVModel.getSelectPageEvent().observeEvent(this, unused -> {
            // A shot count at or below the saved count means nothing is unsaved. Example: restored
            // with 4 saved and 6 shot, 6 > 4, so the exit dialog asks first instead of resetting.
            if (scanVModel.getShotCount() <= scanVModel.getSavedCount()) {
                resetToIdle();
            } else {
                showExitDialog();
            }
        });
        bottomMenuVModel.getPairEvent().observeEvent(this, result -> {
            if (result != null) {
                // While a shot is in flight the event does nothing else, but it is still cleared
                // below.
                if (!scanVModel.isCapturing()) {
                    // On true the camera window is hidden; on false the tab returns to IDEA.
                    boolean inCaptureMode = captureStrategy.openEditor(null);
                    if (inCaptureMode) {
                        frameController.switchWindowVisibility(false);
                    } else {
                        uiHelper.updateStepState(Step.IDEA);
                    }
                    bottomMenuVModel.setDisplayMode(500);
                    scanVModel.resetShotCount();
                }
                // The clear happens whether or not the editor was opened, so a pair event that
                // arrives mid-capture is dropped rather than deferred.
                bottomMenuVModel.getPairEvent().setEvent(null);
            }
        });
        scanVModel.getAbPosition().observe(this, ab
                -> ThreadManager.execute(() -> ScanBookStatHelper.logABPageSwitch(bookFileManager)));
        bottomMenuVModel.getSelectEvent().observeEvent(this, unused -> {
            mToastVModel.getToastData().postValue(null);
            // The limit is 500 shots. Example: in DOUBLE with 499 shots the prediction is 501, so
            // the shot is refused; in SINGLE with 499 it is 500 and still allowed.
            if (scanVModel.getShotCount() >= 500 || scanVModel.getPredictedCount() > 500) {
                //超过最大拍摄数量
                ToastManager.getInstance().showCommonToast(String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), 500), 1);
                return;
            }
            // A capture already in flight blocks a second one. startCapturing sets the flag with a
            // 3000 ms timeout, so the flag also clears on its own if no result stops it.
            if (!scanVModel.isCapturing()) {
                CAPTURE_MODE captureMode = cameraControl.getCurrentCaptureMode();
                RegionRequest request = new RegionRequest();
                request.addParam("sub_tab", "scan_book");
                request.setEnabled(true);
                // The start time, orientation and capture mode are taken now and passed into
                // ScanCaptureCallback, so it receives the values from the moment of the shutter
                // event.
                long start = System.currentTimeMillis();
                scanVModel.startCapturing(3000L);
                Integer orientation = tabContext.getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
                mCameraSession.dispatchEvent(request, new ScanCaptureCallback(this, orientation, start, request, captureMode));
            }
        });
        scanVModel.getBookCaptureMode().observe(this, captureMode -> {
            ThreadManager.execute(() -> ScanBookStatHelper.logCaptureModeSwitch(bookFileManager, captureMode));
            captureStrategy.setCaptureMode(captureMode);
            // Orientation tips apply only to double-page capture, so switching to SINGLE clears
            // any tip on screen.
            if (captureMode == BookCaptureMode.SINGLE) {
                mToastVModel.getToastData().setValue(null);
            }
        });
        tabContext.getViewModel(ScreenOrientationVModel.class).getOrientation().observe(this, orientation -> onOrientationChanged(this));
        tabContext.getViewModel(CameraTabLiveData.class).getSampleReady().observe(this, ready -> {
            // wasLoading latches a TRUE, and the tip check runs on the next FALSE. Example: TRUE
            // sets the latch, then a later FALSE runs checkOrientationTip and clears it. A FALSE
            // with no TRUE before it does nothing.
            if (!wasLoading) {
                wasLoading = (ready == Boolean.TRUE);
            }
            if (ready == Boolean.FALSE && wasLoading) {
                checkOrientationTip();
                wasLoading = false;
            }
            // Reads the stored value rather than ready; while it is TRUE any tip toast is removed.
            if (tabContext.getViewModel(CameraTabLiveData.class).getSampleReady().getValue() == Boolean.TRUE) {
                mToastVModel.getToastData().postValue(null);
            }
        });
        PaperDetectConfig config = new PaperDetectConfig();
        BasePaperScanTabManager.clearCorrectImageCache(config.getDetector());
        BrivaNixImageJsApi.ensureModuleReady("multi_point_detect");
    }

    private final StudyCameraWindowConfig bookFileManager;
    private final ScanBookVModel scanVModel = new ScanBookVModel();
    private final ExtendedViewModelHub tabContext;
    private final StudyWindowCallback frameController;
    private final ScanBookCameraUIHelper uiHelper;
    private final BookCaptureController captureStrategy;
    protected final CameraControlVModel cameraControl;
    private final BottomMenuVModel bottomMenuVModel;
    /**
     * Set when a sample-ready TRUE arrives, and cleared after the following FALSE triggers the
     * orientation tip.
     */
    private boolean wasLoading;
    private final WindowMode windowMode;

    /**
     * Only ID_BUTTON_YES resets to idle; every button gets false as the return value.
     */
    public static boolean onExitDialogClick(ScanBookTabManager manager, ProDialog3 dialog, int buttonId, Object extra) {
        if (buttonId == ProDialog3.ID_BUTTON_YES) {
            manager.resetToIdle();
        }
        return false;
    }

    /**
     * A double-page result adds two shots and a single-page one adds one. The capturing flag is
     * cleared here so the next shutter event is accepted.
     */
    public static void onSplitResult(ScanBookTabManager manager, BookCaptureMode captureMode, int orientation,
            ScanBookVModel.AB_POSITION abPosition, BookSplitHelper.SplitResult result) {
        boolean doublePage = !result.isSingleMode();
        ScanBookVModel vModel = manager.scanVModel;
        vModel.addShotCount(doublePage);
        vModel.stopCapturing();
        manager.uiHelper.showSplitResult(result, captureMode, orientation, abPosition);
    }

    public static void onOrientationChanged(ScanBookTabManager manager) {
        manager.checkOrientationTip();
    }

    static BottomMenuVModel getBottomMenuVModel(ScanBookTabManager manager) {
        return manager.bottomMenuVModel;
    }

    static ScanBookVModel getScanVModel(ScanBookTabManager manager) {
        return manager.scanVModel;
    }

    /**
     * Puts the captured file into the cache and builds the page wrapper around its cache key. The
     * extras come from the current camera settings: auto_shoot is "1" or null, flash_value is the
     * flash mode as a string, and second_focus is "1" unless that setting is off, in which case it
     * is "0".
     */
    static PaperPageModel.PageModelWrapper buildCaptureRequest(ScanBookTabManager manager, CaptureItem captureItem,
            PageStateHolder pageState, long startTime, long fileSize, CAPTURE_MODE captureMode,
            CameraCaptureParams captureParams, RegionRequest request) {
        CacheItem.SmartImageCache cacheItem = new CacheItem.SmartImageCache();
        cacheItem.setPath(captureItem.getFileImage().getPath());
        CacheManager.getInstance().getCacher().put(cacheItem);
        PaperPageModel.PageModelWrapper builder = new PaperPageModel.PageModelWrapper(pageState);
        builder.setCacheId(cacheItem.getKey());
        builder.setFileSize(fileSize);
        builder.setSource("shoot");
        builder.setCaptureMode(captureMode);
        builder.setWatermark(captureParams);
        builder.putExtra("wait_af", null);
        CameraControlVModel control = manager.cameraControl;
        builder.putExtra("auto_shoot", control.getCameraSettings().isAutoShootEnabled() ? "1" : null);
        builder.putExtra("flash_value", String.valueOf(control.getCameraSettings().getFlashMode()));
        builder.putExtra("second_focus", !control.getCameraSettings().isSecondFocusEnabled() ? "0" : "1");
        return builder;
    }

    static void onCaptureSuccess(ScanBookTabManager manager, CaptureItem captureItem, long startTime,
            RegionRequest request, CameraCaptureParams captureParams, CAPTURE_MODE captureMode, int orientation) {
        // An empty image path gives a file size of 0 instead of reading the file.
        long fileSize = !StringUtils2.isEmpty(captureItem.getFileImage().getPath())
                ? FileUtils3.getFileSize(captureItem.getFileImage().getPath()) : 0L;
        BookCaptureController strategy = manager.captureStrategy;
        strategy.prepare();
        ScanBookVModel vModel = manager.scanVModel;
        // The AB position and book mode are read now and passed into BookPageSplitter and
        // SplitResultCallback, so those objects get the values in effect at capture time.
        ScanBookVModel.AB_POSITION abPosition = vModel.getAbPosition().getValue();
        BookCaptureMode bookCaptureMode = vModel.getBookCaptureMode().getValue();
        ScanBookCameraUIHelper helper = manager.uiHelper;
        helper.updateStepState(Step.CAPTURING);
        helper.updateOrientation(orientation);
        strategy.processCapture(captureItem,
                new BookPageSplitter(manager, fileSize, startTime, captureMode, captureParams, request, abPosition, orientation),
                new SplitResultCallback(manager, bookCaptureMode, orientation, abPosition));
        // The count is copied before posting, so the stats log gets the value at this point even
        // if a split result adds shots later.
        int shotCount = vModel.getShotCount();
        StudyCameraWindowConfig windowConfig = manager.bookFileManager;
        ThreadManager.post(2, () -> ScanBookStatHelper.logImageCapture(windowConfig, shotCount, "shoot"));
    }

    /**
     * A true return from reset hides the camera window; otherwise the tab returns to IDEA. Either
     * way the shot count drops to 0, while savedCount stays as it was.
     */
    private void resetToIdle() {
        if (captureStrategy.reset()) {
            frameController.switchWindowVisibility(false);
        } else {
            uiHelper.updateStepState(Step.IDEA);
        }
        bottomMenuVModel.setDisplayMode(500);
        scanVModel.resetShotCount();
    }

    private void showExitDialog() {
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.paper_scan_exit_dialog_title));
        dialog.setMessageText(ResourceUtil.getString(R.string.paper_scan_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm),
                ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        // Clicks go through onExitDialogClick, so confirming resets to idle and any other button
        // leaves the shots in place.
        dialog.setOnClickListener((clicked, id, extra) -> onExitDialogClick(this, dialog, id, extra));
        dialog.show();
    }

    private void checkOrientationTip() {
        // No tip is shown in SINGLE mode or while sample-ready is TRUE. A rotation of 90 or 270
        // posts a rotated tip for 2500 ms, 0 posts the horizontal tip with its icon, and 180 posts
        // nothing.
        if (scanVModel.getBookCaptureMode().getValue() == BookCaptureMode.SINGLE) {
            return;
        }
        ViewModelHub viewModelHub = this.tabContext;
        if (viewModelHub.getViewModel(CameraTabLiveData.class).getSampleReady().getValue() == Boolean.TRUE) {
            return;
        }
        int orientation = viewModelHub.getViewModel(ScreenOrientationVModel.class).getOrientationListener().getRotation().get();
        if (orientation == 90 || orientation == 270) {
            MutableLiveData<TipsToastUIData> toastData = mToastVModel.getToastData();
            TipsToastUIData tipsData = new TipsToastUIData(ResourceUtil.getString(R.string.ScanBookTabManager_25497928),
                    2500L);
            tipsData.setNeedRotate(true);
            tipsData.setRotation(orientation);
            toastData.postValue(tipsData);
        }
        if (orientation == 0) {
            mToastVModel.getToastData()
                    .postValue(new TextTipsToastUIData(ResourceUtil.getString(R.string.scanbook_horizontal_tip), 2500L,
                    "scan_book_orientation_tips_icon.png"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        uiHelper.releaseTaskManager();
    }

    @Override
    public CameraEffectTab createEffect() {
        // The effect gets the same scanVModel, so its mode switch and AB swap feed the observers
        // in this class.
        AbsFrameTabEffect effect = new ScanBookEffect(tabContext.getContext(), tabContext, scanVModel);
        effect.bindToastViewModel(mToastVModel);
        return effect;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings logoConfig = new CameraSettings();
        logoConfig.setShowLogo(true);
        logoConfig.setShowTitle(false);
        logoConfig.setShowTips(false);
        return logoConfig;
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        CameraConfig cameraConfig = new CameraConfig();
        cameraConfig.setShowGuide(false);
        return cameraConfig;
    }

    @NonNull
    @Override
    public DisplayConfig getDisplayConfig() {
        DisplayConfig config = new DisplayConfig();
        config.setTabSwitchEnabled(windowMode != WindowMode.CaptureMore);
        return config;
    }

    @Override
    public boolean handleBackPressed() {
        // With nothing unsaved the tab resets, and the press is consumed only in CaptureMore, so
        // in Normal it passes on. With unsaved shots the dialog opens and the press is consumed.
        if (scanVModel.getShotCount() <= scanVModel.getSavedCount()) {
            resetToIdle();
            return windowMode == WindowMode.CaptureMore;
        } else {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void onActive() {
        super.onActive();
        ICameraTabLifeCycle.TriggerFactor factor = getTriggerFactor();
        uiHelper.onTabTriggered(factor);
        // Switching in from another tab in Normal mode starts again at IDEA; CaptureMore keeps its
        // current step.
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE && windowMode == WindowMode.Normal) {
            uiHelper.updateStepState(Step.IDEA);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        uiHelper.onTabTriggered(getTriggerFactor());
        mToastVModel.getToastData().postValue(null);
    }

}
