/*
 * Camera tab controller for license scanning. It switches between SELECT, where the user picks a
 * license type, and SCAN, where a step handler from LicenseScanStepFactory drives a
 * ScanStepSession over shutter frames or imported photos. The constructor reads the mode, listener
 * and other extras from the camera view model, then wires LiveData events from the license holder
 * and the bottom menu to the scan entry points. onCreate can start scanning at once from a
 * configured type. startLicenseScan and startScan each build a new session and handler, reset
 * releases the session and stops the lifecycle owner, and back presses go through exitScan, which
 * can ask for confirmation before dropping unsaved images.
 */
package com.alrivik.feature.study.main.license.model;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import app.context2.AppContextHolder;
import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;
import keys.StudyConfigKeys;
import message.EventDispatcher;
import message.MessageIds;
import scanflow.ScanStepSession;
import app.util5.StringUtils2;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import scan.wama.WalleHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.effect.scanstep.StepContainer;
import com.alrivik.feature.study.main.license.LicenseScanStepFactory;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.alrivik.feature.study.main.license.edit.LicenseEditPerfStats;
import com.alrivik.feature.study.main.license.edit.LicenseEditStat;
import com.alrivik.feature.study.main.license.view.LicenseScanEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LicenseScanTabManager extends CameraTabManager implements LicenseTabCallback {
    private final Context context;
    private final IStudyCameraSession cameraSession;
    private final ExtendedViewModelHub viewModelProvider;
    private final LicenseLiveDataHolder licenseModel;
    /**
     * Started in startLicenseScan with the step container as its view provider, and stopped in
     * reset.
     */
    private final LicenseScanLifecycleOwner lifecycleOwner;
    /**
     * Null until a scan starts and again after reset; ScanResultCallback re-reads it through
     * getStepHandler for this reason.
     */
    @Nullable
    private LicenseScanStepDefaultHandler stepHandler;
    @Nullable
    private ScanStepSession stepSession;
    private LicenseScanEffect scanEffect;
    /**
     * Built only when the scan flow is enabled; otherwise it stays null and null is what the step
     * handlers receive as their result listener.
     */
    private LicenseCaptureInfo licenseScanConfig;
    private LicenseScanStepDefaultHandler.ResultCallback scanListener;
    /**
     * True only when the host ENABLE_SCAN_FLOW value equals "1", ignoring case; the default "0"
     * leaves it off, and onInactive clears it.
     */
    private boolean enableScanFlow = false;
    private State state = State.SELECT;
    /**
     * Copied from the latest preview image index by bottomMenuObserver; exitScan shows a confirm
     * dialog while it is above zero.
     */
    private int unsavedCount;
    private StudyWindowController.JsResultCallback jsCallback;
    private Mode mode = Mode.NORMAL;
    /**
     * Set by startCardEdit and cleared by openCertificatePage; onActive resets the tab when it
     * comes back through a window-state change while this is true.
     */
    private boolean waitingResult = false;

    // 埋点参数
    private String entrySource;

    /**
     * Read from the "key_mode" extra and NORMAL by default. REPLACE makes exitScan only hide the
     * window and lets "key_max_num" size the bottom menu.
     */
    public enum Mode {
        // 普通模式
        NORMAL,
        // 替换模式
        REPLACE,
    }
    /**
     * The extras are read first because the mode decides below whether the license type flags are
     * changed.
     */
    public LicenseScanTabManager(CameraTabContext tabContext) {
        super(tabContext);
        if (mCameraViewModel.getExtras().get("key_mode") instanceof Mode) {
            mode = (Mode) mCameraViewModel.getExtras().get("key_mode");
        }
        if (mCameraViewModel.getExtras().get("key_listener") instanceof LicenseScanStepDefaultHandler.ResultCallback) {
            scanListener = (LicenseScanStepDefaultHandler.ResultCallback) mCameraViewModel.getExtras().get("key_listener");
        }
        if (mode == Mode.NORMAL) {
            // 默认只放行身份证
            for (LicenseType type : LicenseType.getLicenseTypes()) {
                // Every other type gets setEnabled(false), so in NORMAL mode only ID_CARD and
                // ID_CARD_OTHER stay enabled. REPLACE mode leaves all the flags as they were.
                type.setEnabled(TextUtils.equals(type.getName(), LicenseType.ID_CARD.getName())
                        || TextUtils.equals(type.getName(), LicenseType.ID_CARD_OTHER.getName()));
            }
        }

        context = AppContextHolder.getContext();
        viewModelProvider = tabContext.serviceLocator;
        licenseModel = new LicenseLiveDataHolder();
        cameraSession = tabContext.cameraSession;
        this.lifecycleOwner = new LicenseScanLifecycleOwner(viewModelProvider, licenseModel);

        // A page result from the license holder starts a scan of that type directly.
        licenseModel.getPageResult().observeEvent(this, this::startLicenseScan);
        licenseModel.getRecognizeResult().observeEvent(this, type -> {
            updateBottomMenu(type);
            LicenseEditStat.reportTypeClick(viewModelProvider, type.getName());
        });
        // Bottom-menu shutter press. In SELECT it starts scanning the type currently selected in
        // the effect view. Otherwise it disables the scan button, sets the loading value to false
        // and requests a cropped frame; ScanResultCallback sets loading back to true when the
        // frame or an error arrives.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getSelectEvent().observeEvent(this, event -> {
            if (state == State.SELECT) {
                startLicenseScan(scanEffect.getSelectData());
            } else {
                long captureTime = System.currentTimeMillis();
                viewModelProvider.getViewModel(BottomMenuVModel.class).getScanEnabledLiveData().setValue(false);
                viewModelProvider.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(false);
                // Elements 2 and 3 of the frame size become the rect's right and bottom edges: a
                // size array ending in 1080 and 1440 gives RectF(0, 0, 1080, 1440). While the
                // frame size is unknown the rect stays null.
                int[] previewSize = viewModelProvider.getViewModel(CameraControlVModel.class).getFrameSize().getValue();
                RectF previewRect = null;
                if (previewSize != null) {
                    previewRect = new RectF(0, 0, previewSize[2], previewSize[3]);
                }
                RegionRequest request = new RegionRequest();
                ((StudyCameraController) cameraSession).dispatchEvent(request, new ScanResultCallback(this, captureTime, previewRect, previewSize));
            }
        });
        // Passes enableScanFlow as isFolderReplace, so with the scan flow on, exiting from SELECT
        // also hides the window.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getExtraEvent().observeEvent(this, event -> exitScan(enableScanFlow));
        // The event is set to null after it is handled so it is not processed twice, and the null
        // check skips that cleared value.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getPairEvent().observeEvent(this, event -> {
            if (event != null) {
                stepHandler.finishScan();
                LicenseEditStat.reportImageFinish(viewModelProvider, event.first, event.second);
                viewModelProvider.getViewModel(BottomMenuVModel.class).getPairEvent().setEvent(null);
            }
        });
        // Observed forever instead of with this owner, so unsavedCount keeps updating whatever
        // state this manager's lifecycle is in.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getPreviewImageEvent().observeEventForever(bottomMenuObserver);
        licenseModel.getSuccessFlag().observeEvent(this, this::openCertificatePage);
        viewModelProvider.getViewModel(BottomMenuVModel.class).pageListEvent.observeEvent(this,
                (List<CacheItem.FileCache> pageList) -> startScan(pageList));
        // A single captured thumbnail is wrapped in a one-item list and goes through the same
        // startScan path as imported pages.
        viewModelProvider.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observeEvent(this,
                (CacheItem.FileCache it) -> onImageCaptured(it));
        WalleHelper.registerModel("is_use_walle_license_scan", "license_detect", false);
        WalleHelper.getLoader(true).subscribe(new MnnPreloadCallback());
        // Runs last so the host config and the view model hub are already set.
        initScanFlowConfigIfNeeded();
    }

    /**
     * From the constructor stepHandler is still null, so only the flag and capture info take
     * effect there. When enabled, it builds the capture info and runs the privacy check.
     */
    private void initScanFlowConfigIfNeeded() {
        enableScanFlow = "1".equalsIgnoreCase(viewModelProvider.getHost().getValue(StudyConfigKeys.ENABLE_SCAN_FLOW, "0"));
        if (stepHandler != null) {
            stepHandler.setUploadEnabled(enableScanFlow);
        }
        if (enableScanFlow) {
            licenseScanConfig = buildScanConfig();
            if (stepHandler != null) {
                stepHandler.setResultListener(licenseScanConfig);
            }
            PrivacyAgreementChecker.checkAndRequestPrivacy();
        }
    }

    /**
     * Returns null when there is no host config. When the comma split of the licence keys yields
     * pieces, licenceKey keeps the whole string and picUrls holds the pieces in order. A blank
     * keys string leaves both unset.
     */
    private LicenseCaptureInfo buildScanConfig() {
        final StudyCameraWindowConfig config = viewModelProvider.getHost();
        if (config == null) {
            return null;
        }
        final LicenseCaptureInfo scanConfig = new LicenseCaptureInfo();
        scanConfig.fid = config.getValue(StudyConfigKeys.FID, "");
        String keysStr = config.getValue(StudyConfigKeys.LICENCE_KEYS, "");
        if (!StringUtils2.isBlank(keysStr)) {
            String[] keys = StringUtils2.split2(keysStr, ",");
            if (keys.length > 0) {
                List<String> picUrls = new ArrayList<>();
                picUrls.addAll(Arrays.asList(keys));
                scanConfig.licenceKey = keysStr;
                scanConfig.picUrls = picUrls;
            }
        }
        return scanConfig;
    }

    /**
     * Package-level accessor for ScanResultCallback. It returns the current handler, which is null
     * between scans.
     */
    static LicenseScanStepDefaultHandler getStepHandler(LicenseScanTabManager manager) {
        return manager.stepHandler;
    }

    static ExtendedViewModelHub getViewModelProvider(LicenseScanTabManager manager) {
        return manager.viewModelProvider;
    }

    /** For LicenseTabCommandHandler's bridge callback, posted to thread 2. */
    static void onLicenseSelected(LicenseScanTabManager manager, LicenseType type) {
        manager.onLicenseSelected(type);
    }

    private void setState(State state) {
        if (this.state != state) {
            Objects.toString(this.state);
            Objects.toString(state);
        }
        this.state = state;
    }

    /**
     * The session is released before the handler is dropped. Stopping the lifecycle owner then
     * restores the camera layer and bottom menu. Last, the retake type (set in onCreate, ID_CARD
     * by default) is copied back into the recognize result.
     */
    private void reset() {
        if (stepSession != null) {
            stepSession.release();
            stepSession = null;
        }
        stepHandler = null;
        lifecycleOwner.stop();
        setState(State.SELECT);
        if (licenseModel.getRetakeResult().getData() != null) {
            licenseModel.getRecognizeResult().setData((licenseModel.getRetakeResult().getData()));
        }
    }

    private final Observer<BottomMenuVModel.PreviewImageInfo> bottomMenuObserver = previewImageInfo -> {
        // A null info counts as zero unsaved images; otherwise the preview index is used as the
        // count.
        int recentImageTotalSize = previewImageInfo == null ? 0 : previewImageInfo.index;
        unsavedCount = recentImageTotalSize;
    };

    /**
     * Returns true when the back press is consumed. REPLACE mode or a personal_folder entry only
     * hides the window, and returns false if there is no window manager. With unsaved images it
     * shows a confirm dialog, consumes the press and resets only if the user confirms. Otherwise
     * it resets at once: a press from SCAN is consumed and goes back to selection, while a press
     * from SELECT returns false and, if isFolderReplace is set, hides the window.
     */
    private boolean exitScan(boolean isFolderReplace) {
        boolean isFromFolder = mode == Mode.REPLACE || "personal_folder".equals(viewModelProvider.getHost().getValue(StudyConfigKeys.DEFAULT_VALUE, "default"));
        if (isFromFolder) {
            if (mMainWindowManager != null) {
                mMainWindowManager.switchWindowVisibility(false);
                return true;
            }
            return false;
        }
        // Read before reset, because reset sets the state to SELECT.
        boolean scanning = (this.state == State.SCAN);

        if (unsavedCount > 0) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setDialogTitle(ResourceUtil.getString(R.string.LicenseScanTabManager_30697e43));
            dialog.setDialogContent(ResourceUtil.getString(R.string.LicenseScanTabManager_5ec3f86b));
            dialog.setDialogType(1);
            dialog.setDialogButtons(ResourceUtil.getString(R.string.LicenseScanTabManager_c154e000), ResourceUtil.getString(R.string.LicenseScanTabManager_d2ea2136));
            dialog.show();
            dialog.setOnClickListener((
                    ProDialog4 dialog1,
                    int which,
                    Object data) -> {
                // Only the confirm button reports the step state and resets; any other button
                // leaves the scan as it is.
                if (which == ProDialog4.ID_BUTTON_CONFIRM) {
                    if (stepHandler != null) {
                        stepHandler.reportStepState();
                    }
                    reset();
                    if (enableScanFlow) {
                        mMainWindowManager.switchWindowVisibility(false);
                    }
                }
                return false;
            });
            return true;
        }
        if (stepHandler != null) {
            stepHandler.reportStepState();
        }
        reset();
        if (scanning) {
            return true;
        }
        if (isFolderReplace){
            if (mMainWindowManager != null) {
                mMainWindowManager.switchWindowVisibility(false);
            }
        }
        return false;
    }

    /**
     * Runs on the success flag. It clears waitingResult, picks one of two page URLs by the
     * camera_certificate_page setting, appends the host DEFAULT_VALUE as the entry query parameter
     * and asks the dispatcher to open a web window.
     */
    private void openCertificatePage(Boolean result) {
        waitingResult = false;
        boolean isPre = SettingFlags.getBoolean("camera_certificate_page", false);
        String url;
        if (isPre) {
            url = "https://pre-h5.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/fullCertificate";
        } else {
            url = "https://h5.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/fullCertificate";
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = URLUtil.appendQueryParam(url, "entry", viewModelProvider.getHost().getValue(StudyConfigKeys.DEFAULT_VALUE, "default"), true);
        params.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        LicenseEditStat.reportAllLicenseClick(viewModelProvider);
    }

    @Override
    public boolean handleBackPressed() {
        return exitScan(false);
    }

    @Override
    public void setWindowVisible(boolean visible) {
        if (mMainWindowManager != null) {
            mMainWindowManager.switchWindowVisibility(visible);
        }
    }

    @Override
    public void startCardEdit(LicenseCardEditController.LicenseEditArgs args) {
        // The host camera settings and the current entry source are attached to the args before
        // the edit window is opened by message.
        LicenseEditPerfStats.recordOpenWindow();
        args.assetsConfig = mCameraTabData.serviceLocator.getHost().getCameraSettings();
        args.queryEntry = entrySource;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LICENSE_EDIT, 0, 0, args);
        waitingResult = true;
    }

    /**
     * 处理拍摄的图片集合
     *
     * @param pictures 照片
     */
    private void startScan(List<CacheItem.FileCache> pictures) {
        // Falls back to ID_CARD when no type has been recognized. Unlike startLicenseScan, this
        // path does not change the state or start the lifecycle owner.
        LicenseType type = licenseModel.getRecognizeResult().getData();
        if (type == null) {
            type = LicenseType.ID_CARD;
        }
        StepContainer stepContainer = new StepContainer(context, viewModelProvider);
        stepSession = new ScanStepSession(stepContainer, LicenseType.isMultiPageType(type));
        stepHandler = LicenseScanStepFactory.createScanStepHandler(
                context, type, viewModelProvider, stepSession, this, scanListener);
        stepHandler.setUploadEnabled(enableScanFlow);
        stepHandler.setResultListener(licenseScanConfig);
        stepSession.setStepHandler(stepHandler);

        // With a null or empty list the handler and session are set up but no photos are
        // processed.
        if (pictures != null && pictures.size() > 0) {
            stepHandler.processPhotos(pictures);
        }
    }

    /**
     * In REPLACE mode the display count comes from key_max_num (1 if absent) and the menu is
     * immersive. In NORMAL mode a multi-page type gets DEFAULT_SIZE and a non-immersive menu,
     * while any other type gets one slot per step config: a type with two step configs shows two
     * slots, immersive. NORMAL mode with a null type leaves the menu unchanged.
     */
    private void updateBottomMenu(@Nullable LicenseType licenseType) {
        if (mode == Mode.REPLACE) {
            if (mCameraViewModel.getExtras().get("key_max_num") instanceof Integer) {
                viewModelProvider.getViewModel(BottomMenuVModel.class).setDisplayMode((Integer) mCameraViewModel.getExtras().get("key_max_num"));
            } else {
                viewModelProvider.getViewModel(BottomMenuVModel.class).setDisplayMode(1);
            }
            viewModelProvider.getViewModel(BottomMenuVModel.class).setImmersive(true);
        } else if (mode == Mode.NORMAL && licenseType != null) {
            if (LicenseType.isMultiPageType(licenseType)) {
                viewModelProvider.getViewModel(BottomMenuVModel.class).setDisplayMode(LicenseType.DEFAULT_SIZE);
                viewModelProvider.getViewModel(BottomMenuVModel.class).setImmersive(false);
            } else {
                viewModelProvider.getViewModel(BottomMenuVModel.class).setDisplayMode(licenseType.getSteps().getConfigs().size());
                viewModelProvider.getViewModel(BottomMenuVModel.class).setImmersive(true);
            }
        }
    }

    /**
     * 启动证件扫描
     *
     * @param licenseType 证件类型
     */
    protected void startLicenseScan(LicenseType licenseType) {
        // A null type is ignored and leaves the state unchanged.
        if (licenseType == null) {
            return;
        }
        setState(State.SCAN);
        LicenseEditStat.reportShootClick(viewModelProvider, licenseType.getName());

        // The handler gets the session at creation and the session gets the handler afterwards, so
        // both are linked before any step starts.
        StepContainer stepContainer = new StepContainer(context, viewModelProvider);
        stepSession = new ScanStepSession(stepContainer, LicenseType.isMultiPageType(licenseType));
        stepHandler = LicenseScanStepFactory.createScanStepHandler(
                context, licenseType, viewModelProvider, stepSession, this, scanListener);
        stepHandler.setUploadEnabled(enableScanFlow);
        stepHandler.setResultListener(licenseScanConfig);
        stepSession.setStepHandler(stepHandler);
        lifecycleOwner.start(stepContainer);
        // key_step_index resumes at that step. With key_max_num also set, the step limit is max
        // plus index: index 2 and max 3 give 5.
        if (mCameraViewModel.getExtras().get("key_step_index") instanceof Integer) {
            int index = (int) mCameraViewModel.getExtras().get("key_step_index");
            if (mCameraViewModel.getExtras().get("key_max_num") instanceof Integer) {
                stepSession.setMaxStepCount(((Integer) mCameraViewModel.getExtras().get("key_max_num") + index));
            }
            stepSession.startFromStep(index);
        } else {
            stepSession.startFirstStep();
        }

        updateBottomMenu(licenseType);

        // The scan flow wins over the camera tip, and licence_home is the fallback.
        if (enableScanFlow) {
            entrySource = "id_folder";
        } else if (viewModelProvider.getHost().getValue(StudyConfigKeys.SHOW_CAMERA_TIP, Boolean.FALSE) == Boolean.TRUE) {
            entrySource = "camera_tip";
        } else {
            entrySource = "licence_home";
        }
        LicenseEditStat.reportPhotoPageShow(viewModelProvider, licenseType.getName(), entrySource);
    }

    private void onImageCaptured(CacheItem.FileCache image) {
        if (image != null) {
            List<CacheItem.FileCache> images = new ArrayList<>();
            images.add(image);
            startScan(images);
        }
    }

    /**
     * Starts the scan before recording the type, so the recognize-result observer updates the
     * bottom menu for a scan that is already running.
     */
    private void onLicenseSelected(LicenseType type) {
        startLicenseScan(type);
        licenseModel.getRecognizeResult().setData(type);
    }

    /**
     * Delivered through the effect tab's lifecycle, which createEffectTab subscribes this manager
     * to. A LICENSE_TYPE from the config wins over the key_license_type extra. When a type is
     * found, scanning starts at once and the config key is removed, so a later creation does not
     * start again. Otherwise the retake type defaults to ID_CARD. The JS listener registered here
     * is removed in onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        setState(State.SELECT);
        licenseModel.getLoadingFlag().setValue(true);
        final StudyCameraWindowConfig renneTo = viewModelProvider.getHost();
        LicenseType type = LicenseType.findByName(renneTo.getValue(StudyConfigKeys.LICENSE_TYPE, ""));

        // 优先使用config的值
        if (type == null) {
            if (mCameraViewModel.getExtras().get("key_license_type") instanceof LicenseType) {
                type = (LicenseType) mCameraViewModel.getExtras().get("key_license_type");
            }
        }
        if (type != null) {
            startLicenseScan(type);
            licenseModel.getRecognizeResult().setData(type);
            licenseModel.getRetakeResult().setData(type);
            // Requires the host config to be a MutableConfig so the key can be removed.
            final MutableConfig config = (MutableConfig) renneTo.getConfig();
            config.remove(StudyConfigKeys.LICENSE_TYPE);
        } else {
            licenseModel.getRetakeResult().setData(LicenseType.ID_CARD);
        }

        jsCallback = new LicenseTabCommandHandler(this);
        JsApiCertHandler.addListener(jsCallback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        JsApiCertHandler.removeListener(jsCallback);
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // The bottom menu is reset to one non-immersive slot on every deactivation, before the
        // trigger is checked.
        viewModelProvider.getViewModel(BottomMenuVModel.class).setDisplayMode(1);
        viewModelProvider.getViewModel(BottomMenuVModel.class).setImmersive(false);
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE) {
            // The window state change will not reset the license type.
            return;
        }
        // Any trigger other than a window-state change drops the scan, the selection and the scan
        // flow flag.
        setState(State.INACTIVE);
        reset();
        enableScanFlow = false;
        if (stepHandler != null) {
            stepHandler.setUploadEnabled(false);
            stepHandler.setResultListener(null);
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // Coming back from the edit window with a result pending returns to selection. The bottom
        // menu is then refreshed for the recognized type, ID_CARD by default.
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE && waitingResult) {
            setState(State.SELECT);
            reset();
        }
        if (licenseModel.getRecognizeResult() != null) {
            LicenseType type = licenseModel.getRecognizeResult().getData();
            if (type == null) {
                type = LicenseType.ID_CARD;
            }
            updateBottomMenu(type);
        }
    }

    @NonNull
    @Override
    public CaptureConfigBuilder createCaptureConfig() {
        // Frame data and the crop region are requested because ScanResultCallback.onFrame passes
        // the bytes and the crop rect to processFrame.
        CaptureConfigBuilder builder = new CaptureConfigBuilder();
        builder.setNeedFrameData(true);
        builder.setNeedCropRegion(true);
        return builder;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings config = new CameraSettings();
        config.setAutoFocusEnabled(true);
        config.setTorchEnabled(true);
        return config;
    }

    @Override
    public CameraEffectTab createEffectTab() {
        // This manager observes the effect view's lifecycle, which is what calls onCreate and
        // onDestroy. The effect is hidden when the scan flow is enabled. The tab config LiveData
        // must already hold a value here.
        scanEffect = new LicenseScanEffect(context, licenseModel, viewModelProvider);
        scanEffect.getLifecycle().addObserver(this);
        boolean localSubTab = mCameraViewModel.getViewModel(CameraTabViewModel.class).getTabConfigLiveData().getValue().isMultiSubTab(NorsaNixID.LICENSE_PHOTO.getUniqueTabId());
        scanEffect.setLocalSubTab(localSubTab);
        if (enableScanFlow) {
            scanEffect.setVisibility(View.GONE);
        }
        return scanEffect;
    }

    @Override
    public boolean handleAction(ActionContract.ActionParams2 params) {
        // Adds the recognized type name under both license_id and card_type to the stat map. It
        // returns false in every case.
        if (params != null) {
            HashMap<String, String> contextMap = new HashMap<>();
            if (licenseModel != null) {
                LicenseType type = licenseModel.getRecognizeResult().getData();
                if (type != null) {
                    contextMap.put("license_id", type.getName());
                    contextMap.put("card_type", type.getName());
                }
            }
            params.put(ActionContract.ActionParams2.STAT_MAP, contextMap);
        }
        return false;
    }

    public enum State {
        // 选择证件
        SELECT,
        // 证件扫描
        SCAN,
        /**
         * Set by onInactive before reset runs.
         */
        INACTIVE,
    }

}
