/*
 * Runs the drag-screen code-scanning tab. Real-time detection results arrive through a weakly
 * referenced listener, are reduced to one code string and handed to a code handler, while a flag
 * allows only one pending scan at a time. Photo codes reach the same handler through a static
 * entry point that skips the flag. The flag is cleared when the handler reports back and whenever
 * the tab becomes active.
 */
package com.alrivik.feature.study.main.drag;

import android.text.TextUtils;

import com.alrivik.feature.study.main.detector.DetectionListener;
import com.alrivik.feature.study.main.detector.LifeCycleRealTimeBinder;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.effect.DragScanEffect;
import com.alrivik.feature.study.main.scancode.DrugCodeHandler;
import com.alrivik.feature.study.main.scancode.ScanResult2;
import com.alrivik.feature.study.main.scancode.ScanResultCallback;
import com.alrivik.feature.study.main.studyassistant.StudyAssistantTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheItem;

import java.lang.ref.WeakReference;

import scancallback.PhotoScanCallback;

/**
 * 拖屏扫码
 */
public class DragScanTabManager extends CameraTabManager {
    /**
     * Created in the constructor and shared by the live-detection path and the static photo path.
     */
    private DrugCodeHandler codeHandler;

    public DragScanTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        initManager();
        codeHandler = new DrugCodeHandler();

        RealTimeDetectManager detectManager = cameraTabData.detectManager;
        LifeCycleRealTimeBinder lifeCycleRealTimeBinder = new LifeCycleRealTimeBinder(detectManager, detectManager.getPreferredDetectorClass());
        // The binder keeps only a weak reference, so the qrResultListener field is what keeps the
        // listener reachable for this manager's life. Field initializers run right after super(),
        // so the field is already set here.
        lifeCycleRealTimeBinder.setResultListenerRef(new WeakReference<DetectionListener>(this.qrResultListener));
        lifeCycleRealTimeBinder.bindLifecycle(getLifecycle());
        lifeCycleRealTimeBinder.setDelay(0L);
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this,new AIGen2LayoutCallback(this));
    }

    /**
     * Tagged "photo" for stats rather than "scan". It neither checks nor sets scanInProgress, so
     * it can run alongside a live scan.
     */
    public static void scanPhotoCode(DragScanTabManager manager, long timestamp, CacheItem.FileCache cacheItem, String code) {
        manager.codeHandler.handle(new ScanResult2(code, manager.mDetectManager, manager.mMainWindowManager,
                manager.buildStatParams("photo")), new PhotoScanCallback(code, timestamp, cacheItem));
    }

    /**
     * Gives classes in this package access to the private flag.
     */
    static void setScanInProgress(DragScanTabManager manager, boolean inProgress) {
        manager.scanInProgress = inProgress;
    }

    /**
     * A map with a single item under "qr_code" is checked before one with a full result under
     * "qr_result". The instanceof tests also reject null values, so neither cast can fail.
     */
    private final DetectionListener qrResultListener = map -> {
        if (map == null) return;
        if (map.containsKey("qr_code") && map.get("qr_code") instanceof DrataTraResultItem) {
            DrataTraResultItem item = (DrataTraResultItem) map.get("qr_code");
            startCodeScan(item != null ? item.text : null);
        } else if (map.containsKey("qr_result") && map.get("qr_result") instanceof DrataTraResult) {
            // When only a full result arrives, StudyAssistantTabManager.pickQrResult chooses the
            // code string from it.
            startCodeScan(StudyAssistantTabManager.pickQrResult((DrataTraResult) map.get("qr_result")));
        }
    };

    private boolean scanInProgress;

    /**
     * Null or empty codes are dropped before the flag is touched, so they never block later scans.
     * While a scan is pending, further detections are ignored; for example, three frames in a row
     * with the same code start just one handle call.
     */
    private void startCodeScan(String code) {
        if (TextUtils.isEmpty(code)) return;
        if (scanInProgress) return;
        scanInProgress = true;

        codeHandler.handle(new ScanResult2(code, this.mDetectManager, this.mMainWindowManager,
                this.buildStatParams("scan")), new ScanResultCallback() {
            @Override
            public void onResult(boolean b, ScanResult2 result) {
                // Cleared whatever the outcome b is, so a failed scan also frees the tab for the
                // next code.
                scanInProgress = false;
            }
        });
    }

    /**
     * Starts the tab's tips toast observation, as the other tabs' detect helpers do; the tab binds its own
     * realtime QR detection below, so no second QR helper is made here.
     */
    private void initManager() {
        mToastVModel.startObserving();
    }

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect tabEffect = new DragScanEffect(mCameraViewModel.getContext(), mCameraViewModel);
        tabEffect.bindToastViewModel(mToastVModel);
        return tabEffect;
    }

    @Override
    public void onActive() {
        super.onActive();
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(false);
        // Also reset on activation, so a scan whose callback never returned can't keep the tab
        // blocked.
        scanInProgress = false;
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }
}
