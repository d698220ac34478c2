/*
 * Runs the certificate-photo camera tab. It tracks the chosen photo size, takes or imports a
 * picture, decodes it to a bitmap and sends a CertificateTask to the certificate editor through
 * EventDispatcher. The constructor wires LiveData observers; createEffect builds the panel, view
 * model and controller and registers this object on the panel lifecycle; active then loads sizes
 * and page parameters on a background executor. Shooting goes from onShootRequested, optionally
 * through CaptureCountdownTimer, to takePhoto and then submitPhotoResult, while gallery picks go
 * from onImageSelected to handleProcessedBitmap. onShootRequested, onImageSelected,
 * onFrontFacingChanged and initSizeFromSettings use captureState or certificateController, so
 * createEffect must run first.
 */
package com.alrivik.feature.study.main.certificate;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.melranix.MelraNixConfig;

import app.context2.AppContextHolder;

import tabconfig.CameraConfig;
import tabconfig.CameraSettings;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import app.camera.stat.RaldeTec;
import certificates.CaptureErrorConsumer;
import app.camera.stat.CertConfig;
import app.camera.stat.CertStats;
import app.camera.stat.CertViewModel;
import app.camera.stat.CertificateController;
import app.camera.stat.CertificateDataStore;
import app.camera.stat.CertificateStats;
import certificates.ImageLoadErrorConsumer;
import certificates.PathToBitmapMapper;

import codec.UrlCodec;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.view.CertificateEffect;
import com.alrivik.feature.study.main.license.model.PrivacyAgreementChecker;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.image2.ImageUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import message.EventDispatcher;
import message.MessageIds;

import app.certificate.online.BaseCertificateProcessor;
import app.certificate.online.CertOnlineTask;
import app.certificate.online.CertBaseTask;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import rx.schedulers.SchedulerProvider;

import renneto.RenneToKeys;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CertificateTabManager extends CameraTabManager {
    /**
     * Holds the size list, current size and panel state, shared with the effect panel, the
     * controller and SpecificationJsHandler; every non-null current-size change is forwarded to
     * certificateRenderer.
     */
    protected final CertificateDataStore photoSizeState;
    private final ExtendedViewModelHub viewModelProvider;
    private final StudyCameraWindowConfig settingsStore;
    /**
     * Chosen once in the constructor by a config switch; it receives the photo size, is
     * initialised in active and is reset in inactive.
     */
    private BaseCertificateProcessor certificateRenderer;
    private StudyWindowController.JsResultCallback messageListener;
    /**
     * True when the camera index is 1; set in the constructor and on each camera-index change, and
     * used for EXIF mirroring and stats.
     */
    private boolean frontFacing;
    /**
     * Set once page parameters have been applied, so a later initSizeFromSettings run only posts
     * state 0 and keeps the current size.
     */
    private boolean sizeApplied;
    /**
     * Time of the last accepted shoot request; because it starts at construction time, requests in
     * the first 500 ms are dropped as well.
     */
    private long lastActionTime = System.currentTimeMillis();
    /**
     * True from takePhoto until the camera returns a frame or an error; new shoot requests are
     * refused meanwhile.
     */
    private boolean capturing = false;
    /**
     * True while a CaptureCountdownTimer runs; it is cleared by onFinish before the shot and by
     * onStop, so a stopped tab does not shoot.
     */
    private boolean countingDown;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds, taken from the main view model's index events; 0 or less means
     * shoot at once.
     */
    private int countdownSeconds;
    /**
     * Parsed from the params page parameter and attached to every CertificateTask; it stays null
     * when that parameter is absent.
     */
    private CertificateParams certificateParams;
    /**
     * Source tag put on each task; it becomes identify_folder when page parameters ask for an info
     * folder upload.
     */
    private String uploadMode = "default";
    private CertViewModel captureState;
    private CertificateController certificateController;

    public CertificateTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        viewModelProvider = cameraTabData.serviceLocator;
        settingsStore = viewModelProvider.getHost();
        // The camera index is read synchronously here, so its value must be non-null or the
        // Integer comparison throws while unboxing.
        frontFacing = viewModelProvider.getViewModel(CameraControlVModel.class).getCameraIndex().getValue() == 1;
        photoSizeState = new CertificateDataStore();
        certificateRenderer = CertConfig.isNewCertServeEnabled() ? new CertOnlineTask() : CertBaseTask.create();
        BottomMenuVModel thumbnailState = viewModelProvider.getViewModel(BottomMenuVModel.class);
        thumbnailState.getSelectEvent().observeEvent(this, params -> onShootRequested(this, params));
        // Null sizes are skipped; any other size is pushed to the renderer, including the one
        // posted at the end of this constructor.
        photoSizeState.getCurrentSize().observe(this, activeSize -> {
            if (activeSize == null) return;
            certificateRenderer.setPhotoSize(activeSize);
        });
        thumbnailState.thumbnailListEvent.observeEvent(this, cache -> onImageSelected(this, cache));
        thumbnailState.getItemEvent().observeEvent(this, v -> {
            CameraMainViewModel viewModel = viewModelProvider.getViewModel(CameraMainViewModel.class);
            // Toggles the retry-progress mode and stores it as a flag: a non-null value other than
            // 1 becomes 1, while null or 1 becomes 0 (0 goes to 1, 1 goes to 0). Either way, a
            // privacy-agreed value of TRUE is reset to FALSE.
            Integer mode = viewModel.getRetryProgress().getValue();
            if (mode != null && mode != 1)
                mode = 1;
            else mode = 0;
            viewModel.getRetryProgress().postValue(mode);
            SettingFlags.setBooleanValue("key_selfie_last_record_switch", mode == 1);
            if (viewModel.getPrivacyAgreed().getValue() == Boolean.TRUE) {
                viewModel.getPrivacyAgreed().setValue(Boolean.FALSE);
            }
        });
        CameraMainViewModel viewModel = viewModelProvider.getViewModel(CameraMainViewModel.class);
        // Crop events only report a light-click statistic with the current camera flag.
        viewModel.getCropEvents().observeEvent(this, s -> RaldeTec.reportLightClick(settingsStore, frontFacing));
        viewModel.getScrollEvents().observeEvent(this, new ShootStateObserver(this));
        RaldeTec.setBackCamera(frontFacing);
        RaldeTec.setSubTab(cameraTabData.subTabId.getSubTab());
        CertificateStats.setSubTab(cameraTabData.subTabId.getSubTab());
        // A stored id of -1 or 0 means no choice, and an id with no matching model also falls back
        // to the default size.
        int sizeId = settingsStore.getValue(
                StudyCameraWindowConfig.SELFIE_PHOTO_SPEC_ID, -1);
        PhotoSizeModel size;
        if (sizeId > 0) size = PhotoSizeModel.SizeRepository.getById(sizeId);
        else size = null;
        if (size == null) size = PhotoSizeModel.SizeRepository.getDefault();
        photoSizeState.getCurrentSize().postValue(size);
        // The id is read from the local size because postValue reaches the LiveData later, on the
        // main thread.
        RaldeTec.setSizeId(size.getSizeId());
    }

    /**
     * Called on every camera-index change once createEffect has run. When the index is not 1, it
     * fires the complete-flag event and, if the save panel is visible, resets the controller
     * panel. The camera-change report runs on ThreadManager queue 2 and reads the field when it
     * runs.
     */
    public static void onFrontFacingChanged(CertificateTabManager t, Integer i) {
        boolean front = i == 1;
        t.frontFacing = front;
        if (!front) {
            t.captureState.getCompleteFlag().setEvent(Boolean.TRUE);
            Boolean v = t.captureState.getSaveVisible().getValue();
            if (v == Boolean.TRUE) t.certificateController.resetPanelState();
        }
        RaldeTec.setBackCamera(front);
        ThreadManager.post(2, () -> {
            RaldeTec.reportCameraChange(t.settingsStore, t.frontFacing);
        });
    }

    /**
     * Runs inside the flatMap of takePhoto on the executor thread. It mirrors only when the EXIF
     * tag matches and the camera flag is false, and it passes the frame rotation and the same 1500
     * argument to both decoders.
     */
    public static ObservableSource decodeCapturedFrame(CertificateTabManager t, int orientation, byte[] data) {
        // orientation 2 means a horizontally flipped image
        boolean mirror = ImageUtils2.getExifOrientationFromBytes(data) == 2 && !t.frontFacing;
        Bitmap bitmap = mirror ? ProImageUtils.decodeBytesMirrored(data, 1500L, orientation)
                : ProImageUtils.decodeBytesScaled(data, 1500L, orientation);
        return Observable.just(bitmap);
    }

    /**
     * Gallery path. A null cache item does nothing, and a null file path skips decoding but still
     * hides the save panel. Loading runs on the ThreadManager executor, handleProcessedBitmap runs
     * on the main thread, and load errors go to ImageLoadErrorConsumer.
     */
    public static void onImageSelected(CertificateTabManager t, CacheItem.FileCache cache) {
        if (cache != null) {
            String path = cache.getFilePath();
            if (path != null) {
                CertificateStats.setQueryFrom("photo");
                CertStats.reportDownloadCapture("photo");
                CertStats.setImageFrom("photo");
                CertStats.markStepStart(3);
                Observable.just(path)
                        .flatMap(new PathToBitmapMapper())
                        .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> handleProcessedBitmap(t, (Bitmap) b), new ImageLoadErrorConsumer());
            }
            t.captureState.getSaveVisible().postValue(Boolean.FALSE);
        }
    }

    /**
     * Ignores the request while the save panel is TRUE, within 500 ms of the last accepted
     * request, or while a capture is pending. With countdownSeconds of 3, it shows side state 3
     * and starts a 3000 ms timer ticking every 1000 ms; with 0 it shoots at once. Both accepted
     * branches refresh lastActionTime.
     */
    public static void onShootRequested(CertificateTabManager t, ActionContract.ActionParams2 p) {
        Boolean v0 = t.captureState.getSaveVisible().getValue();
        if (v0 == null || !v0.booleanValue()) {
            long now = t.lastActionTime;
            if (System.currentTimeMillis() - now < 500) {
                System.currentTimeMillis();
            } else if (!t.capturing) {
                int delay = t.countdownSeconds;
                if (delay > 0) {
                    t.lastActionTime = System.currentTimeMillis();
                    t.certificateController.setSideState(t.countdownSeconds);
                    t.countingDown = true;
                    // Each new timer replaces the stored one, and onStop cancels whichever timer
                    // is stored.
                    t.countDownTimer = new CaptureCountdownTimer(t, delay * 1000, 1000);
                    t.countDownTimer.start();
                } else {
                    t.lastActionTime = System.currentTimeMillis();
                    t.takePhoto();
                }
            }
        }
    }

    /**
     * Runs on the background executor from active, which is why it uses postValue. It publishes
     * the hot size list plus a custom entry, tells the controller capture is prepared, then
     * applies page parameters once. size_id selects a size and posts state 2, or state 6 with
     * identify_folder mode and a privacy check when need_upload_infofolder is 1. params carries
     * URL-encoded JSON CertificateParams and posts 6. Without parameters, or on a repeat run, it
     * posts 0; parameters with neither key post no state.
     */
    public static void initSizeFromSettings(CertificateTabManager t) {
        List<PhotoSizeModel> sizes = PhotoSizeModel.SizeRepository.getHotList();
        PhotoSizeModel custom = new CustomPhotoSizeModel();
        sizes.add(custom);
        CertificateDataStore sizeState = t.photoSizeState;
        sizeState.getSizeListLiveData().postValue(sizes);
        t.certificateController.onCapturePrepared();
        StudyCameraWindowConfig settingsStore = t.settingsStore;
        Map<String, String> pageParams = settingsStore.getValue(
                RenneToKeys.PAGE_PARAMS, null);
        if (t.sizeApplied || pageParams == null) {
            sizeState.getStateLiveData().postValue(0);
        } else {
            if (!TextUtils.isEmpty(pageParams.get("size_id"))) {
                String sizeId = pageParams.get("size_id");
                t.sizeApplied = true;
                // Integer.parseInt accepts only a decimal integer string here.
                PhotoSizeModel size = PhotoSizeModel.SizeRepository.getById(Integer.parseInt(sizeId));
                sizeState.getCurrentSize().postValue(size);
                if (TextUtils.equals(pageParams.get("need_upload_infofolder"), "1")) {
                    t.uploadMode = "identify_folder";
                    PrivacyAgreementChecker.checkAndRequestPrivacy();
                    sizeState.getStateLiveData().postValue(6);
                    ThreadManager.runInBackground(() -> RaldeTec.reportPhotoPageShow(t.settingsStore));
                } else {
                    sizeState.getStateLiveData().postValue(2);
                }
            } else if (!TextUtils.isEmpty(pageParams.get("params"))) {
                t.sizeApplied = true;
                // The value is URL-decoded, then parsed by fastjson; a null result keeps the
                // current size but still posts state 6.
                CertificateParams params = JSON.parseObject(UrlCodec.decode(pageParams.get("params")), CertificateParams.class);
                t.certificateParams = params;
                if (params != null) {
                    SizeInfo info = params.getSizeInfo();
                    // A SizeInfo with the custom id builds a CustomPhotoSizeModel from its own
                    // values; other ids go to the repository, and a null result leaves the current
                    // size unchanged.
                    PhotoSizeModel size = info == null ? null : info.getSizeId() == 0x270f ? new CustomPhotoSizeModel(info)
                            : PhotoSizeModel.SizeRepository.getById(info.getSizeId());
                    if (size != null) {
                        sizeState.getCurrentSize().postValue(size);
                    }
                }
                sizeState.getStateLiveData().postValue(6);
            }
        }
    }

    /**
     * Camera path end, on the main thread. It syncs the renderer with the current size, builds a
     * CertificateTask with tab id, page params, upload mode, bitmap and renderer, and opens the
     * certificate editor by message. The AI design source adds design params first. Unlike
     * handleProcessedBitmap, it passes the bitmap on without a null check.
     */
    public static void submitPhotoResult(CertificateTabManager t, Bitmap bitmap) {
        PhotoSizeModel s = t.photoSizeState.getCurrentSize().getValue();
        if (s != null) t.certificateRenderer.setPhotoSize(s);
        CertificateTask task = new CertificateTask();
        // The tag name stays unset when tab data or its sub-tab id is absent.
        if (t.mCameraTabData != null && t.mCameraTabData.subTabId != null) {
            task.setTagName(t.mCameraTabData.subTabId.getUniqueTabId());
        }
        task.setParams(t.certificateParams);
        task.setEditType(1);
        task.setFrom(t.uploadMode);
        task.setBitmap(bitmap);
        task.setProcessor(t.certificateRenderer);
        if ("ai_design".equals(t.settingsStore.getValue(RenneToKeys.AI_DESIGN_SOURCE, null))) {
            MelraNixConfig.configureDesignParams(task);
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CERTIFICATE_EDIT, 0, 0, task);
        CertificateStats.setBackCamera(t.frontFacing);
    }

    /**
     * Gallery path end: builds the same task as submitPhotoResult, but a null bitmap only logs an
     * error and opens nothing.
     */
    public static void handleProcessedBitmap(CertificateTabManager t, Bitmap bitmap) {
        if (bitmap != null) {
            PhotoSizeModel s = t.photoSizeState.getCurrentSize().getValue();
            if (s != null) {
                t.certificateRenderer.setPhotoSize(s);
            }
            CertificateTask task = new CertificateTask();
            if (t.mCameraTabData != null && t.mCameraTabData.subTabId != null) {
                task.setTagName(t.mCameraTabData.subTabId.getUniqueTabId());
            }
            task.setParams(t.certificateParams);
            task.setEditType(1);
            task.setFrom(t.uploadMode);
            task.setBitmap(bitmap);
            task.setProcessor(t.certificateRenderer);
            if ("ai_design".equals(t.settingsStore.getValue(RenneToKeys.AI_DESIGN_SOURCE, null))) {
                MelraNixConfig.configureDesignParams(task);
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CERTIFICATE_EDIT, 0, 0, task);
            CertificateStats.setBackCamera(t.frontFacing);
        } else {
            Log.e("CTabManager", "照片处理失败");
        }
    }

    /**
     * Accessors used by CaptureCountdownTimer.onFinish to check and clear the countdown before
     * shooting.
     */
    static boolean isCountingDown(CertificateTabManager t) {
        return t.countingDown;
    }

    static void setCapturing(CertificateTabManager t, boolean b) {
        t.capturing = b;
    }

    static void setCountingDown(CertificateTabManager t, boolean b) {
        t.countingDown = b;
    }

    /**
     * Lets the timer reach the private takePhoto.
     */
    static void shootAfterCountdown(CertificateTabManager t) {
        t.takePhoto();
    }

    /**
     * Marks a capture as pending and asks the camera session for a frame with a RegionRequest. It
     * then reports the capture with orientation, camera flag, countdown and size right after
     * dispatching, without waiting for the frame.
     */
    @SuppressLint("NewApi")
    private void takePhoto() {
        CertStats.incCaptureCount();
        CertStats.reportDownloadCapture("capture");
        capturing = true;
        CertStats.setImageFrom("capture");
        CertStats.markStepStart(3);
        RegionRequest req = new RegionRequest();
        // On a frame, the bytes are decoded on the executor and submitted on the main thread;
        // decode or submit errors go to CaptureErrorConsumer.
        mCameraSession.dispatchEvent(req, new FrameCallback() {
            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
                int orientation = frame.getRotation();
                CertificateStats.setQueryFrom("capture");
                Observable.just(data)
                        .flatMap(frameData -> decodeCapturedFrame(CertificateTabManager.this, orientation, frameData))
                        .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> submitPhotoResult(CertificateTabManager.this, (Bitmap) bitmap), new CaptureErrorConsumer());
                // capturing is cleared once the decode is scheduled, not when it finishes, so a
                // new request can start while the previous bitmap is still decoding.
                CertificateTabManager.this.capturing = false;
            }

            @Override
            public void onError(@NonNull @NotNull Exception e) {
                // A camera error also clears capturing, so later shoot requests are accepted
                // again.
                CertificateTabManager.this.capturing = false;
            }
        });
        Integer orientation = viewModelProvider.getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
        RaldeTec.reportCapture(settingsStore, "capture", orientation, frontFacing, countdownSeconds, photoSizeState.getCurrentSize().getValue());
    }

    /**
     * Runs on the panel's ON_CREATE, since createEffect registered this object on the panel
     * lifecycle. Size setup goes to the executor, the JS listener added here is removed in
     * inactive, and QR detection starts with the need_search_question extra.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void active() {
        certificateRenderer.initResources(viewModelProvider.getContext());
        ThreadManager.getExecutor().execute(() -> initSizeFromSettings(this));
        messageListener = new SpecificationJsHandler(this);
        JsApiCertHandler.addListener(messageListener);
        CertStats.incExposureCount();
        // Both statistics take the same entry value, which falls back to default when the setting
        // is missing.
        CertificateStats.setEntry(settingsStore.getValue(RenneToKeys.DEFAULT_VALUE, "default"));
        RaldeTec.setEntrySource(settingsStore.getValue(RenneToKeys.DEFAULT_VALUE, "default"));
        ThreadManager.runInBackground(() -> RaldeTec.reportCaptureShow(settingsStore));
        ArrayList<String> extras = new ArrayList<>();
        extras.add("need_search_question");
        startQrCodeDetect(extras);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Creates the view model, panel and controller that the static handlers rely on, so it must
     * come before any shoot, gallery or camera-index event. The countdown starts from the last
     * index event value, or 0, and follows later events. Camera-index changes go to
     * onFrontFacingChanged, and both observers are tied to the panel lifecycle.
     */
    @Override
    public CameraEffectTab createEffect() {
        captureState = new CertViewModel();
        CertificateEffect panel = new CertificateEffect(AppContextHolder.getContext(), photoSizeState, captureState, viewModelProvider, mToastVModel);
        panel.getLifecycle().addObserver(this);
        panel.bindToastViewModel(mToastVModel);
        certificateController = new CertificateController();
        certificateController.init(viewModelProvider, captureState, photoSizeState, panel);
        Integer current = viewModelProvider.getViewModel(CameraMainViewModel.class).getIndexEvents().getData();
        countdownSeconds = current != null ? current : 0;
        viewModelProvider.getViewModel(CameraMainViewModel.class).getIndexEvents().observeEvent(panel, s -> countdownSeconds = s);
        viewModelProvider.getViewModel(CameraControlVModel.class).getCameraIndex().observe(panel, i -> onFrontFacingChanged(this, i));
        // A missing tip time reads as -1, so the first visit always shows the guide: the save
        // panel is made visible and the time is stored. Otherwise the step-state event fires with
        // null.
        long lastTip = SettingFlags.getLongValue("last_show_cert_guide_tip", -1L);
        long now = System.currentTimeMillis();
        // show the guide tip at most once a week
        if (now - lastTip > 604800000L) {
            captureState.getSaveVisible().postValue(Boolean.TRUE);
            SettingFlags.setLongValue("last_show_cert_guide_tip", now);
        } else {
            captureState.getStepState().setEvent(null);
        }
        return panel;
    }

    /**
     * Runs on the panel's ON_DESTROY and undoes active: it removes the JS listener and resets the
     * renderer engine.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void inactive() {
        JsApiCertHandler.removeListener(messageListener);
        certificateRenderer.resetEngine();
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        CameraConfig config = new CameraConfig();
        config.setEnabled(true);
        return config;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings settings = new CameraSettings();
        settings.setEnabled(true);
        Map<String, String> pageParams = settingsStore.getValue(RenneToKeys.PAGE_PARAMS, null);
        if (pageParams != null) {
            settings.setAlbumEnabled(!TextUtils.equals(pageParams.get("need_upload_infofolder"), "1"));
        } else {
            settings.setAlbumEnabled(true);
        }
        return settings;
    }

    /**
     * On the panel's ON_STOP, a running countdown is cancelled and its side state is reset;
     * countingDown is cleared in every case, which also makes onFinish skip the shot.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (countingDown) {
            certificateController.resetSideState();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        countingDown = false;
    }

    /**
     * Adds a stats map with card_type photo to non-null action parameters and returns false in
     * every case.
     */
    @Override
    public boolean handleAction(ActionContract.ActionParams2 p) {
        if (p != null) {
            Map<String, Object> stats = new HashMap<>();
            stats.put("card_type", "photo");
            p.put(ActionContract.ActionParams2.STAT_MAP, stats);
        }
        return false;
    }
}
