/*
 * Runs a paper-scanning camera tab: it takes shots or imports cached images, turns each into a
 * page model for a paper task manager, and opens the paper edit page once a batch is finished.
 * Bottom-menu and top-bar view-model events feed handlers such as doShoot, addCachedImage and
 * importImages, which check the image limit held by PaperScanVModel before any capture or import.
 * Pages are built under this object's monitor by submitScanTask (after a shot) or processImages
 * (on a worker thread), both using the task manager made by the subclass's initPaperTaskManager.
 * finishScanTask hands the collected pages to the edit page and then clears the scan state for the
 * next batch.
 */
package com.alrivik.feature.study.main.duguang;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.detector.SmartFocusHelper;
import com.alrivik.feature.study.main.detector.TabManagerDocDetectHelper;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.PaperScanVModel;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan2.ScanPluginMap;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.trace3.CaptureTracer;
import app.util5.StringUtils2;
import app.camera.stat2.CameraShootStat;
import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;
import scan.wama.WalleHelper;
import keys.StudyConfigKeys;
import export.ExportParams;
import app.fileio2.FileUtils2;
import message.EventDispatcher;
import message.MessageIds;
import cache.CacheCleaner;
import ui.CameraCaptureParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class BasePaperScanTabManager extends MultiFocusTakeTabManager implements TabManagerDocDetectHelper.DocFocusCallback {
    /**
     * Tab identity, used for the "biz" trace value, the sub_tab request parameter and the plugin
     * name recorded when a scan finishes.
     */
    protected final NorsaNixID mNorsaNixId;
    protected final PaperScanVModel mPaperScanningVModel;
    protected StudyCameraWindowConfig mConfig;
    protected PaperDetectConfig mTabConfig;
    protected final BottomMenuVModel mBottomMenuVModel;
    protected CameraTabLiveData mTipsDialogVModel;
    protected CyleRioPageHandler mPaperTaskManager;
    private final CameraMainViewModel mTopBarVModel;
    private final CameraControlVModel mControlVModel;
    private CameraLoadingView mLoadingView;
    private AbsWindow mAbsShowWindow;
    /**
     * Document edge detector, created at most once, in onTabCreate, and only when the tab config
     * names a detector; every caller checks it for null.
     */
    private TabManagerDocDetectHelper mDetectHelper;
    public static final String TAG = "PaperScanningTabManager";
    /**
     * Time of the last onActive, in milliseconds; 0 until the tab is first activated, which makes
     * doShoot report -1 for "do_af_active".
     */
    private long mLastActiveTime;
    private final DetectController mPreviewManager;
    /**
     * Shots registered by doShoot, guarded by this object's monitor. processImages adds this count
     * to an import batch's size to decide whether editing turns on at once.
     */
    private final List<PaperImageInfo> mResultImages = new ArrayList<>();
    @Nullable
    public RenderTarget mQuadRender;

    /**
     * Set while the exit dialog is open and cleared by its dismiss listener; volatile so
     * isFocusReady sees the latest value whichever thread reads it.
     */
    private volatile boolean isWarnDialogShowing;
    /**
     * Mirrors the top bar's highlight flag; while true, isFocusReady reports false and the tracked
     * edges are dropped.
     */
    private volatile boolean isPopLayerShowing;

    /**
     * Looks up every view model from the tab's service locator and subscribes this tab as
     * lifecycle owner to the bottom-menu, paper-result and highlight events, so the handlers below
     * run only while the tab's lifecycle allows.
     */
    public BasePaperScanTabManager(CameraTabContext cameraTabContext, NorsaNixID activateTab, PaperDetectConfig tabConfig) {
        super(cameraTabContext);
        mNorsaNixId = activateTab;
        mPaperScanningVModel = cameraTabContext.serviceLocator.getVModel(PaperScanVModel.class);
        mPaperScanningVModel.setCurrentTab(cameraTabContext.serviceLocator.getVModel(CameraTabViewModel.class).getCurrentSubTabLiveData());
        mConfig = cameraTabContext.serviceLocator.getConfig();
        mTabConfig = tabConfig;
        mBottomMenuVModel = cameraTabContext.serviceLocator.getVModel(BottomMenuVModel.class);
        mTipsDialogVModel = cameraTabContext.serviceLocator.getVModel(CameraTabLiveData.class);
        mTopBarVModel = cameraTabContext.serviceLocator.getVModel(CameraMainViewModel.class);
        mControlVModel = cameraTabContext.serviceLocator.getVModel(CameraControlVModel.class);
        mToastVModel.putStat("entry", mCameraViewModel.getConfig().getValue(StudyConfigKeys.ENTRY, "default"));
        // Kept as DetectController but built as PaperDetectController; resetState depends on this
        // when it casts the field back to call release.
        mPreviewManager = new PaperDetectController(mCameraSession, mPaperScanningVModel);
        BottomMenuVModel bottomMenuVModel = cameraTabContext.serviceLocator.getVModel(BottomMenuVModel.class);
        bottomMenuVModel.getSelectEvent().observeEvent(this, param -> doShoot());
        bottomMenuVModel.getDeleteEvent().observeEvent(this, param -> onShootClicked(this, param));
        bottomMenuVModel.getBoolEvent().observeEvent(this, param -> showShootLimitToast(this, param));
        bottomMenuVModel.thumbnailListEvent.observeEvent(this, param -> addCachedImage(param));
        bottomMenuVModel.pageListEvent.observeEvent(this, param -> importImages(this, param));
        mBottomMenuVModel.getSelectPageEvent().observeEvent(this, param -> showExitDialog());
        mPaperScanningVModel.getPaperResultAction().observeEvent(this, new BasePaperResultObserver(this));
        mPaperScanningVModel.getPaperResult().observe(this, (PaperResultData data) -> handleResultData(this, data));
        mTopBarVModel.getHighlightEnabled().observe(this, highlightEnabled -> {
            isPopLayerShowing = Boolean.TRUE == highlightEnabled;
            if (isPopLayerShowing && mDetectHelper != null) {
                mDetectHelper.clearEdgeHistory();
            }
        });
        // A window config that asks for continuous mode turns it on before the first shot, so
        // submitScanTask keeps gathering pages instead of opening the edit page after each one.
        if (mConfig.getValue(StudyConfigKeys.CONTINUOUS_MODE, false)) {
            mPaperScanningVModel.getContinuousMode().setValue(true);
        }
        ExportParams cameraSettings = mConfig.getCameraSettings();
        if (cameraSettings != null) {
            // Room left for this session is the export limit minus the images already there; for
            // example a maximum of 9 with 2 present gives 7.
            int maxCount = cameraSettings.maxImageCount - cameraSettings.imageCount;
            Logger2.assertTrue(maxCount > 0);
            mPaperScanningVModel.limitMaxImageCount(maxCount);
        }
    }

    /**
     * A null or empty result puts the live scan UI back through restoreScanUi; otherwise the QR
     * helper is turned off and the bottom menu and top bar are switched to the result state, which
     * is the reverse of restoreScanUi.
     */
    public static void handleResultData(BasePaperScanTabManager pThis, PaperResultData resultData) {
        if (resultData == null || resultData.getData() == null || resultData.getData().imgs.isEmpty()) {
            pThis.restoreScanUi();
            return;
        }
        if (resultData.getData() != null && resultData.getData().imgs.size() > 0) {
            if (pThis.mQRCodeHelper != null) {
                pThis.mQRCodeHelper.disable();
            }
            pThis.mBottomMenuVModel.getTitleLiveData().postValue(false);
            pThis.mBottomMenuVModel.getEnterLiveData().postValue(false);
            pThis.mBottomMenuVModel.getZoomLiveData().postValue(true);
            pThis.mTopBarVModel.getMultiTakeActive().postValue(false);
            pThis.mTopBarVModel.getDialogEvents().post(false);
            pThis.mTopBarVModel.updateLandscapeEnabled(false);
        }
    }

    /**
     * Wired to the bottom menu's delete event: with no room left it shows the limit toast,
     * otherwise it reports a capture statistic with the current orientation and continuous-mode
     * flag.
     */
    public static void onShootClicked(BasePaperScanTabManager pThis, ActionContract.ActionParams2 result) {
        if (pThis.mPaperScanningVModel.getRemainingImageCount() < 1) {
            ToastManager.getInstance().showCommonToast(pThis.getShootLimitText(), 1);
        } else {
            boolean continuousMode = pThis.mPaperScanningVModel.getContinuousMode().getValue() == Boolean.TRUE;
            CameraShootStat.reportCapture(pThis.mConfig, "photo", pThis.isRotationAligned(), continuousMode, pThis.mNorsaNixId, false);
        }
    }

    public static void showShootLimitToast(BasePaperScanTabManager pThis, Boolean multiActive) {
        if (pThis.mPaperScanningVModel.getRemainingImageCount() < 1) {
            ToastManager.getInstance().showCommonToast(pThis.getShootLimitText(), 1);
        }
    }

    /**
     * Import rejects the whole batch when it would go past the limit; for example 3 images with 5
     * shot and a maximum of 7 gives 8 > 7, so nothing is imported and the limit toast shows.
     */
    public static void importImages(BasePaperScanTabManager pThis, List<CacheItem.FileCache> cacheItems) {
        if (cacheItems == null || cacheItems.isEmpty()) {
            return;
        }
        if (cacheItems.size() + pThis.mPaperScanningVModel.getShootImageCount() > pThis.mPaperScanningVModel.getMaxImageCount()) {
            ToastManager.getInstance().showCommonToast(pThis.getShootLimitText(), 1);
            return;
        }
        pThis.mLoadingView = new CameraLoadingView(AppContextHolder.getContext());
        pThis.mLoadingView.setLoadingText(ResourceUtil.getString(R.string.BasePaperScanTabManager_558282a6));
        pThis.mLoadingView.show();
        pThis.mLoadingView.setMaskColor(Color.WHITE);
        // The current window is fetched through a synchronous message. The parent check stops the
        // loading view being added twice, and processImages later removes it from whatever parent
        // it has.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow value) {
                if (value != null && pThis.mLoadingView.getParent() == null) {
                    pThis.mAbsShowWindow = value;
                    value.getLayerContainer().addView(pThis.mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });
        // The shoot count is reserved here, before the worker thread runs processImages, so a
        // second import arriving meanwhile is checked against the updated count.
        pThis.mPaperScanningVModel.addShootCount(cacheItems.size());
        pThis.mBottomMenuVModel.setDisplayMode(pThis.mPaperScanningVModel.getRemainingImageCount());
        ThreadManager.runOnWorker(() -> pThis.processImages(cacheItems));
    }

    /**
     * Builds a page from the pictures of one shot and hands it to the paper task manager.
     */
    static void submitScanTask(BasePaperScanTabManager pThis, List<String> imagePaths, long preCostTime,
            RegionRequest request, CameraCaptureParams captureParams, CAPTURE_MODE captureMode,
            PaperImageInfo paperImage, SmartFocusHelper.FocusTarget focusTarget) {
        // Locks the same monitor as processImages, resetState and doShoot's list update, so page
        // building never overlaps a reset or another batch.
        synchronized (pThis) {
            Boolean continuousMode = pThis.mPaperScanningVModel.getContinuousMode().getValue();
            pThis.initPaperTaskManager();
            boolean isLocalMode = pThis.mTabConfig.getEnabled() && PrivacyFeatureManager.getInstance().isLocalMode();
            PaperPageModel.PageModelWrapper modelWrapper = new PaperPageModel.PageModelWrapper(pThis.mPaperTaskManager.getPageModel());
            // The file sizes of all captured pictures are added up and stored through setTimestamp
            // on the page wrapper.
            long totalSize = 0L;
            for (String imagePath : imagePaths) {
                totalSize += FileUtils2.getFileSize(CyleRioUtils.resolveCacheText(imagePath));
            }
            modelWrapper.setTimestamp(totalSize);
            modelWrapper.setPreCostTime(preCostTime);
            // Three paths means a multi-shoot capture, matching the capture count of 3 that
            // doShoot uses when multi-shoot is on.
            modelWrapper.putExtra("multi_combine", imagePaths.size() == 3 ? "1" : "0");
            modelWrapper.setPaperId(paperImage.sourceFrom);
            if (!imagePaths.isEmpty()) {
                modelWrapper.setImagePath(imagePaths.get(0));
            }
            modelWrapper.setImagePaths(imagePaths);
            modelWrapper.setCaptureMode(captureMode);
            modelWrapper.setWatermark(captureParams);
            modelWrapper.putExtra("wait_af", null);
            modelWrapper.putExtra("auto_shoot", pThis.mControlVModel.getCameraSettings().isAutoShootEnabled() ? "1" : null);
            modelWrapper.putExtra("flash_value", String.valueOf(pThis.mControlVModel.getCameraSettings().getFlashMode()));
            modelWrapper.putExtra("second_focus", pThis.mControlVModel.getCameraSettings().isSecondFocusEnabled() ? "1" : "0");
            // These two extras record the focus anchor label and the focus target type;
            // finishScanTask later counts pages that carry them.
            modelWrapper.putExtra("sm_f_s", request.getAnchor() != null ? request.getAnchor().getLabel() : null);
            modelWrapper.putExtra("sm_f_o", focusTarget != null ? focusTarget.type : null);
            // Anything other than an explicit TRUE takes the single-shot path; a null
            // continuous-mode value opens the edit page like FALSE does.
            if (continuousMode != Boolean.TRUE) {
                // initPaperTaskManager runs a second time here after the call at the top of the block;
                // whatever it sets up is refreshed right before buildResults and finishScanTask in
                // single-shot mode.
                pThis.initPaperTaskManager();
                pThis.mPaperTaskManager.setEditing(true);
                pThis.mPaperTaskManager.buildResults(Collections.singletonList(modelWrapper), isLocalMode);
                pThis.finishScanTask("shoot", "SCAN");
            } else {
                // In continuous mode the page is only added to the task manager; editing turns on
                // at once only in local mode, and the edit page opens later through another path.
                if (isLocalMode) {
                    pThis.mPaperTaskManager.setEditing(true);
                }
                pThis.mPaperTaskManager.buildResults(Collections.singletonList(modelWrapper), isLocalMode);
            }
        }
    }

    private void doShoot() {
        // Clears any tip toast first, then drops the request when the limit is reached or a
        // capture is already under way.
        mToastVModel.getTipsToast().postValue(null);
        if (mPaperScanningVModel.getShootImageCount() >= mPaperScanningVModel.getMaxImageCount()) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
            return;
        }
        if (mPaperScanningVModel.getTakingPhotoState().getValue() == Boolean.TRUE) {
            return;
        }
        // A placeholder image is registered before capture so the view model and mResultImages
        // count it while the pictures are still being taken.
        PaperImageInfo paperImage = new PaperImageInfo();
        paperImage.sourceFrom = "shoot";
        mPaperScanningVModel.addImage(paperImage, true);
        synchronized (this) { mResultImages.add(paperImage); }

        CAPTURE_MODE mode = mControlVModel.getCurrentCaptureMode();
        boolean continuousMode = mPaperScanningVModel.getContinuousMode().getValue() == Boolean.TRUE;
        long start_ts = System.currentTimeMillis();
        // Marks the capture as under way; isFocusReady reports false until this state is cleared,
        // and a second doShoot meanwhile returns early.
        mPaperScanningVModel.getTakingPhotoState().postValue(true);
        // Trace values for this shot. They are sent with the capture request, passed to
        // CaptureTracer under the placeholder's id, and handed to the callback.
        HashMap<String, String> tracerSource = new HashMap<String, String>() {
            {
                put("biz", mNorsaNixId.getUniqueTabId());
                put("multiple", continuousMode ? "1" : "0");
                put("count", String.valueOf(mPaperScanningVModel.getShootImageCount()));
                put("cpt_mode", mode.getName());
                // Milliseconds since the tab last became active, or -1 if onActive has not run
                // yet.
                put("do_af_active", String.valueOf(mLastActiveTime > 0 ? System.currentTimeMillis() - mLastActiveTime : -1));
            }
        };
        tracerSource.put("multi_combine", isMultiShootEnabled() ? "1" : "0");
        tracerSource.put("dim_9", isMultiShootEnabled() ? "1" : "0");
        SmartFocusHelper.FocusTarget focusTarget = mDetectHelper == null ? null : mDetectHelper.getCenterTopFocus();
        RegionRequest request = new RegionRequest();
        // With tilt focus on, a focus target with at least two coordinates becomes the request's
        // anchor, labelled with its type; a shorter or missing point leaves the request with no
        // anchor.
        if (ScanPelreTo.isTiltFocusEnabled()) {
            if (focusTarget != null && focusTarget.point != null && focusTarget.point.length >= 2) {
                RegionRequest.Anchor anchor = new RegionRequest.Anchor(focusTarget.point[0], focusTarget.point[1]);
                anchor.withLabel(focusTarget.type);
                request.setAnchor(anchor);
            }
            tracerSource.put("c_f_t", focusTarget == null ? null : focusTarget.type);
        }
        request.addParams(tracerSource);
        request.addParam("sub_tab", mNorsaNixId.getTab());
        CaptureTracer.beginCapture(paperImage.id, tracerSource);
        // Multi-shoot takes three pictures per shot, otherwise one; the callback gets everything
        // submitScanTask needs to build the page.
        final int captureCount = isMultiShootEnabled() ? 3 : 1;
        takeMultiFocusPictures(request, captureCount, tracerSource, new PaperScanCallback2(this, paperImage, tracerSource, continuousMode, start_ts, request, mode, focusTarget));
    }

    private String getShootLimitText() {
        // Fills the limit message with the current maximum image count, formatted with a fixed
        // Chinese locale.
        return String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), mPaperScanningVModel.getMaxImageCount());
    }

    /**
     * Maps screen rotation to degrees: 90 gives -90, 270 gives 90, anything else (null included)
     * gives 0. Only 0 is divisible by 180, so the result is true unless the screen is turned to
     * the side.
     */
    private boolean isRotationAligned() {
        int degrees;
        Integer rotation = mCameraViewModel.getVModel(ScreenOrientationVModel.class).getOrientation().getValue();
        if (rotation != null && rotation == 90) {
            degrees = -90;
        } else if (rotation != null && rotation == 270) {
            degrees = 90;
        } else {
            degrees = 0;
        }
        return degrees % 180 == 0;
    }

    /**
     * Single-image form of importImages: reserve one slot in the count, update the bottom menu,
     * then build the page on a worker thread.
     */
    private void addCachedImage(CacheItem.FileCache fileCache) {
        if (fileCache == null) {
            return;
        }
        if (mPaperScanningVModel.getShootImageCount() >= mPaperScanningVModel.getMaxImageCount()) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
            return;
        }
        mPaperScanningVModel.addShootCount(1);
        mBottomMenuVModel.setDisplayMode(mPaperScanningVModel.getRemainingImageCount());
        ThreadManager.runOnWorker(() -> {
            processImages(Arrays.asList(fileCache));
        });
    }

    /**
     * Synchronized so it cannot run together with submitScanTask or resetState. It builds one page
     * per usable cache entry, registers each file in the image cacher, and finishes the scan at
     * once.
     */
    private synchronized void processImages(List<CacheItem.FileCache> imageList) {
        initPaperTaskManager();
        long startTs = System.currentTimeMillis();
        List<String> tags = new ArrayList<>();
        CAPTURE_MODE captureMode = mControlVModel.getCurrentCaptureMode();
        boolean isLocalMode = PrivacyFeatureManager.getInstance().isLocalMode();
        // Editing turns on at once only when exactly one image exists in all: for example no
        // earlier shots and one imported file gives 0 + 1 = 1, while two files give 2.
        boolean isWhiteBlack = mResultImages.size() + imageList.size() == 1;
        if (isWhiteBlack) {
            mPaperTaskManager.setEditing(true);
        }
        List<PaperPageModel.PageModelWrapper> pageModels = new ArrayList<>();
        for (CacheItem.FileCache cache : imageList) {
            // Entries that are null or have a blank path are skipped without taking a page index.
            if (cache == null || StringUtils2.isBlank(cache.getFilePath())) {
                continue;
            }
            String filePath = cache.getFilePath();
            CacheItem.SmartImageCache smartCache = new CacheItem.SmartImageCache();
            smartCache.setPath(filePath);
            ImageSourceCacher cacher = CacheManager.getInstance().getCacher();
            smartCache.setSource("photo");
            cacher.put(smartCache);
            long imageSize = FileUtils2.getFileSize(smartCache.getPath2());
            PaperPageModel.PageModelWrapper modelWrapper = new PaperPageModel.PageModelWrapper(mPaperTaskManager.getPageModel());
            modelWrapper.setTimestamp(imageSize);
            modelWrapper.setCaptureMode(captureMode);
            modelWrapper.setPreCostTime(System.currentTimeMillis() - startTs);
            modelWrapper.setPaperId(TextUtils.isEmpty(cache.getSource()) ? "photo" : cache.getSource());
            // Each page gets its position among the pages built in this batch as page index.
            modelWrapper.setPageIndex(pageModels.size());
            modelWrapper.setImagePath(smartCache.getKey());
            pageModels.add(modelWrapper);
        }
        mPaperTaskManager.buildResults(pageModels, isLocalMode);
        // The scan tag comes from the extension of the batch's last entry, falling back to "SCAN"
        // when it is empty or the list is empty.
        String scanTag = imageList.isEmpty() ? null : imageList.get(imageList.size() - 1).getExtension();
        finishScanTask("photo", TextUtils.isEmpty(scanTag) ? "SCAN" : scanTag);
        // The loading view shown by importImages is hidden and removed from its parent through a
        // task posted to ThreadManager; a single added image may have no loading view, so each
        // step checks for null.
        ThreadManager.post(2, () -> {
            if (mLoadingView != null) {
                mLoadingView.hide();
                mLoadingView.setVisibility(View.GONE);
            }
            ViewGroup hostWindow = mLoadingView != null && mLoadingView.getParent() instanceof ViewGroup ? (ViewGroup) mLoadingView.getParent() : null;
            if (hostWindow != null && mLoadingView != null) {
                hostWindow.removeView(mLoadingView);
            }
        });
    }

    private void showExitDialog() {
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.paper_scan_exit_dialog_title));
        dialog.setMessageText(ResourceUtil.getString(R.string.paper_scan_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm), ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener(new PaperScanDialogListener(this));
        // The flag is set before show and cleared by the dismiss listener, so isFocusReady stays
        // false for as long as the dialog is open.
        isWarnDialogShowing = true;
        dialog.setOnDismissListener(dialog1 -> isWarnDialogShowing = false);
        dialog.show();
    }

    @Override
    public boolean isFocusReady() {
        // Focus work may go on only when no capture is under way, the exit dialog is closed and no
        // highlight pop layer is showing.
        return mPaperScanningVModel.getTakingPhotoState().getValue() != Boolean.TRUE && !isWarnDialogShowing && !isPopLayerShowing;
    }

    /**
     * Drops all scan progress: images in the view model, the task manager (reset, then dropped so
     * the next batch builds a new one), the detect controller, the registered shots and the
     * preview, and restores the full image count in the bottom menu.
     */
    protected synchronized void resetState() {
        mPaperScanningVModel.clearImages();
        if (mPaperTaskManager != null) {
            mPaperTaskManager.reset();
            mPaperTaskManager = null;
        }
        ((PaperDetectController) mPreviewManager).release();
        mResultImages.clear();
        mPaperScanningVModel.getPaperPreview().postValue(null);
        mBottomMenuVModel.setDisplayMode(mPaperScanningVModel.getMaxImageCount());
    }

    @NonNull
    @Override
    public CaptureConfigBuilder getFeatureConfig() {
        // A new builder is made on each call with the flash and gallery buttons turned on.
        CaptureConfigBuilder builder = new CaptureConfigBuilder();
        builder.setShowFlash(true);
        builder.setShowGallery(true);
        return builder;
    }

    @Override
    public void onTabInactive() {
        super.onTabInactive();
    }

    protected boolean isMultiFocusEnabled() {
        return true;
    }

    /**
     * True when either the multi-combine flag or the capture flag is explicitly TRUE; a null value
     * counts as off.
     */
    protected boolean isMultiShootEnabled() {
        return mControlVModel.getMultiCombineEnabled().getValue() == Boolean.TRUE || mControlVModel.getCaptureEnabled().getValue() == Boolean.TRUE;
    }

    /**
     * Reverses the result state set by handleResultData; top-bar and landscape flags come from
     * getCameraSettings, so a subclass override changes them here too.
     */
    public void restoreScanUi() {
        if (mQRCodeHelper != null) {
            mQRCodeHelper.enable();
        }
        mBottomMenuVModel.getTitleLiveData().postValue(true);
        mBottomMenuVModel.getEnterLiveData().postValue(true);
        mBottomMenuVModel.getZoomLiveData().postValue(false);
        mTopBarVModel.getMultiTakeActive().postValue(true);
        boolean topBarEnabled = getCameraSettings().isTopBarEnabled();
        mTopBarVModel.getDialogEvents().update(topBarEnabled);
        mTopBarVModel.updateLandscapeEnabled(getCameraSettings().isLandscapeEnabled());
    }

    public void onSuspend() {
    }

    @Override
    public void onFrameUpdated() {
        // A frame update starts a shot through the same guarded path as the shoot button.
        doShoot();
    }

    /**
     * Subclasses must make sure mPaperTaskManager is non-null after this call; submitScanTask,
     * processImages and finishScanTask use it straight away.
     */
    protected abstract void initPaperTaskManager();

    /**
     * Needs mPaperTaskManager to be set, as it is after initPaperTaskManager in both callers. It
     * fills the edit context from the task manager, tab config and window config, then sends it to
     * open the edit page.
     */
    public void finishScanTask(String eventArg, String scanTag) {
        CyleRioContext editContext = mPaperTaskManager.getCaptureInfo();
        // Local processing is asked for only when the task manager has a watermark, the tab config
        // is enabled and privacy local mode is on.
        boolean needProcess = mPaperTaskManager.hasWatermark() && mTabConfig.getEnabled() && PrivacyFeatureManager.getInstance().isLocalMode();
        editContext.setLocalProcess(needProcess);
        editContext.setMaxImageCount(mPaperScanningVModel.getMaxImageCount());
        // Multi-combine applies only to shots ("shoot"), never to imported photos, even when
        // multi-shoot is on.
        editContext.setMultiCombine(isMultiShootEnabled() && "shoot".equals(eventArg));
        editContext.setAutoCrop(mPaperTaskManager.isAutoCrop());
        editContext.setExportParams(mConfig.getCameraSettings());
        editContext.putConfig(StudyConfigKeys.EXTRA_CONFIG, mCameraViewModel.getConfig().getValue(StudyConfigKeys.EXTRA_CONFIG, null));
        editContext.putConfig(StudyConfigKeys.SOURCE, eventArg);
        editContext.putConfig(StudyConfigKeys.MULTI_COMBINE, isMultiShootEnabled());
        editContext.putConfig(StudyCameraWindowConfig.QC_MODE, mCameraViewModel.getConfig().getValue(StudyCameraWindowConfig.QC_MODE, "normal"));
        editContext.putConfig(StudyConfigKeys.ENTRY, mCameraViewModel.getConfig().getValue(StudyConfigKeys.ENTRY, "default"));
        editContext.putConfig(StudyConfigKeys.SCAN_TAG, scanTag);

        int tiltFocusHit = 0;
        int smartFocusHit = 0;
        List<PaperPageModel> models = mPaperTaskManager.getResults();
        HashMap<String, String> params = new HashMap<>();
        // The same map is cleared and handed to each page model, and the pages with non-empty
        // "sm_f_s" or "sm_f_o" values are counted.
        for (PaperPageModel model : models) {
            params.clear();
            model.setParams(params);
            String anchorType = params.get("sm_f_s");
            String smartFocus = params.get("sm_f_o");
            if (!TextUtils.isEmpty(anchorType)) {
                smartFocusHit++;
            }
            if (!TextUtils.isEmpty(smartFocus)) {
                tiltFocusHit++;
            }
        }
        editContext.setFocusStats(smartFocusHit, tiltFocusHit);

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PAPER_EDIT, 0, 0, editContext);
        String pluginName = ScanPluginMap.getScanPluginName(mNorsaNixId.getUniqueTabId());
        RaldeTecStats.recordToolUse(pluginName);
        // The task manager is dropped once the edit page has its context, so the next shot or
        // import builds a new one through initPaperTaskManager.
        mPaperTaskManager = null;
        resetState();
        mPaperScanningVModel.getBackConfirmAction().postValue(null);
        // The shoot count goes back to zero and the capture flag is turned off for the next batch.
        mPaperScanningVModel.resetShootCount();
        mBottomMenuVModel.setDisplayMode(mPaperScanningVModel.getMaxImageCount());
        mControlVModel.getCaptureEnabled().postValue(false);
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        // A fresh settings object each call, with top bar and landscape on; restoreScanUi reads
        // from it.
        CameraSettings settings = new CameraSettings();
        settings.setTopBarEnabled(true);
        settings.setLandscapeEnabled(true);
        return settings;
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed while the paper preview shows, passed on when there are no result
        // images, and otherwise answered with the exit dialog.
        if (mPaperScanningVModel.getPaperPreviewState().getValue() == Boolean.TRUE) {
            return true;
        }
        PaperResultData value = mPaperScanningVModel.getPaperResult().getValue();
        if (value == null || value.getData() == null || value.getData().imgs.size() <= 0) {
            return false;
        }
        showExitDialog();
        return true;
    }

    /**
     * Turns the sample image of a tips dialog into a cached file and adds it like any other single
     * image; nothing happens when the sample has no file.
     */
    public void addSampleImage(CameraTipsDialogModel tipsDialogModel) {
        File file = CameraTipsDialogModel.getImgFromSample(tipsDialogModel);
        if (file == null) {
            return;
        }
        CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
        cacheItem.setFilePath(file.getAbsolutePath());
        CacheManager.getInstance().getCacher().put(cacheItem);
        addCachedImage(cacheItem);
    }

    public void onViewRecycled() {

    }

    @Override
    public void onActive() {
        super.onActive();
        // Stored so the next doShoot can report how long the tab had been active.
        mLastActiveTime = System.currentTimeMillis();
        mCameraViewModel.getVModel(BottomMenuVModel.class).getLoadingLiveData().setValue(true);
        ThreadManager.getExecutor().execute(new WalleActiveTask());
    }

    @Override
    public void onInactive() {
        super.onInactive();
        mToastVModel.getTipsToast().postValue(null);
        if (mDetectHelper != null) {
            mDetectHelper.clearEdgeHistory();
        }
        // The capture flag is turned off only when the tab was left by switching tabs; other
        // triggers keep it.
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            mControlVModel.getCaptureEnabled().setValue(false);
        }
    }

    /**
     * Runs on the lifecycle's ON_CREATE event: sets the remaining-count display and builds the
     * detect helper once, if a detector is configured.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        mBottomMenuVModel.setDisplayMode(mPaperScanningVModel.getMaxImageCount());
        CameraTabContext tabData = mCameraTabData;
        if (mDetectHelper == null && mTabConfig.getDetector() != null) {
            boolean enabled = WalleHelper.isSwitchOn("is_use_walle_realtime", WalleHelper.getDefaultScene(), true);
            ThreadManager.getExecutor().execute(new ConfigLoadTask(this));
            mDetectHelper = new TabManagerDocDetectHelper(mControlVModel, mToastVModel, mCameraViewModel.getVModel(CameraTabViewModel.class), this, this, tabData.cameraSession, tabData.scanHost);
            // Live detection is wired only when both the CMS switch (read with a default of "1")
            // and the realtime switch are on; otherwise the helper exists but has no detectors
            // bound.
            boolean hit = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1"));
            if (hit && enabled) {
                ThreadManager.getExecutor().execute(new WalleActiveTask());
                mDetectHelper.renderer = mQuadRender;
                mDetectHelper.setPreviewState(mPaperScanningVModel.getPaperPreviewState());
                mDetectHelper.bindDetectors(getLifecycle(), tabData.detectManager, mTabConfig.getDetector().getDetectorClass());
                mDetectHelper.setManualFocusEnabled(true);
                mDetectHelper.setSmartFocusState(mPaperScanningVModel.getTakingPhotoState());
                ThreadManager.getExecutor().execute(new WalleReportTask());
            }
        }
        // A null params list counts as empty. Classify detection is used when there are params and
        // startClassifyDetect succeeds; otherwise the QR code helper is set up.
        List<String> params = mTabConfig.getParams() == null ? new ArrayList<>() : mTabConfig.getParams().getItems();
        boolean fadeInStats = !params.isEmpty() && startClassifyDetect(params);
        if (fadeInStats) {
            getClassifyDetectHelper().setPreviewState(mPaperScanningVModel.getContinuousMode());
        } else {
            initQrCodeHelper();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        // Destroy clears all scan state, sets the bottom menu display to 1 and releases the cache
        // cleaner.
        resetState();
        mBottomMenuVModel.setDisplayMode(1);
        CacheCleaner.getInstance().release();
    }

    /**
     * Called by the capture callback once a shot's pictures are taken: the edges tracked before the
     * shot are dropped (as when the tab goes inactive), so detection starts fresh for the next shot.
     */
    void onShootFinished() {
        if (mDetectHelper != null) {
            mDetectHelper.clearEdgeHistory();
        }
    }

    /**
     * Package-level accessors let the callback and observer classes reach this manager's private
     * state.
     */
    static CameraControlVModel getControlVModel(BasePaperScanTabManager pThis) {
        return pThis.mControlVModel;
    }

    static boolean isScreenUpright(BasePaperScanTabManager pThis) {
        return pThis.isRotationAligned();
    }

    static DetectController getPreviewManager(BasePaperScanTabManager pThis) {
        return pThis.mPreviewManager;
    }

    /**
     * Checks that the correction resources are ready and asks BrivaNixImageJsApi to ready each
     * extra module the detector spec lists; a null spec skips the module loop.
     */
    public static void clearCorrectImageCache(PaperDetectConfig.DetectorSpec detectorSpec) {
        WalleHelper.isSwitchOn("is_use_walle_correct_img", "baizheng", false);
        BrivaNixImageJsApi.checkResourceReady("is_use_walle_correct_img", "baizheng");
        if (detectorSpec != null) {
            for (String extra : detectorSpec.getExtras()) {
                BrivaNixImageJsApi.ensureModuleReady(extra);
            }
        }
    }
}
