/*
 * Runs a real-time classification detector next to a QR-code helper and turns the best
 * classification of each frame into a tip toast. startDetect registers this object as a lifecycle
 * observer and binds an ExtendedQSDetector through a LifeCycleRealTimeBinder whose listener is
 * mResultCallBack. Each result bundle is filtered by the keys in mDetectTypeList, sorted with
 * ClassifyComparator, narrowed by pickBestResult and handled by showResultTip, which either wakes
 * the QR helper or posts a toast and pauses it. Tip visibility, tip close events and preview state
 * switch the binder and the QR helper off and on. Per-session counts live in mStatContext between
 * onStart and onStop, where they are reported and reset.
 */
package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import study.classify.ClassifyComparator;
import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.detector.classify.ClassifyModel;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scan.vmodel.CameraTabViewModel;

public class TabManagerClassifyDetectHelper implements DefaultLifecycleObserver {
    /**
     * Passed to the QR helper's setThreshold in the constructor; resetQrCodeArea replaces it with
     * 0.
     */
    private static final float MIN_QRCODE_AREA_PERCENTAGE = 0.08f;
    private final NorsaNixID mTabID;
    private final QRCodeClassifyDecodeHelper mQrCodeWrap;
    private final TabToastVModel mToastVModel;
    /**
     * Ordered and free of duplicates. It decides which bundle keys onDetected reads and which type
     * pickBestResult prefers, so types must be added before results arrive.
     */
    private final List<String> mDetectTypeList = new ArrayList<>();
    private MutableLiveData<Boolean> mPreviewState;
    private LifeCycleRealTimeBinder mClassifyDetectBinder;
    /**
     * Stays true until disableQrCodeLimit. While true, prepareDetector is called after
     * startDetect, after each non-QR result and after each empty bundle.
     */
    private boolean mLimitQRCodeFrequency = true;
    private final CameraTabManager mCameraTabManager;

    public TabManagerClassifyDetectHelper(NorsaNixID tabId, TabToastVModel toastVModel, CameraTabManager cameraTabManager) {
        mToastVModel = toastVModel;
        mTabID = tabId;
        mCameraTabManager = cameraTabManager;
        // mStatContext is declared further down, but Java runs field initializers before the
        // constructor body, so it is already non-null here.
        mQrCodeWrap = new QRCodeClassifyDecodeHelper(toastVModel, mStatContext);
        mQrCodeWrap.setThreshold(MIN_QRCODE_AREA_PERCENTAGE);
        // While a tip is visible, classification is disabled and QR detection paused. The binder
        // is null until startDetect runs, hence the check.
        toastVModel.getTipsVisible().observeEvent(visible -> {
            if (visible == Boolean.TRUE) {
                if (mClassifyDetectBinder != null) {
                    mClassifyDetectBinder.setEnabled(false);
                }
                mQrCodeWrap.pauseDetector();
            }
        });
        // Undoes the tips-visible handling: flash is cleared, the classification binder is
        // re-enabled and QR detection resumes.
        toastVModel.getCloseEvent().observeEvent(event -> {
            mToastVModel.getFlashClearEvent().postEvent(true);
            if (mClassifyDetectBinder != null) {
                mClassifyDetectBinder.setEnabled(true);
            }
            mQrCodeWrap.resumeDetector();
        });
    }

    /**
     * A true preview state disables classification and clears the queued tip with a null event;
     * any other value re-enables it. Before startDetect there is no binder, so nothing happens.
     */
    private Observer<Boolean> mPreviewStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean state) {
            if (mClassifyDetectBinder != null) {
                if (state == Boolean.TRUE) {
                    mClassifyDetectBinder.setEnabled(false);
                    mToastVModel.getTipsToastQueue().setEvent(null);
                } else {
                    mClassifyDetectBinder.setEnabled(true);
                }
            }
        }
    };

    /**
     * Adding the observer first lets onStart reset the statistics for this lifecycle. The binder
     * keeps only a weak reference to mResultCallBack, which stays alive because it is held in a
     * field of this object.
     */
    public void startDetect(Lifecycle lifecycle, RealTimeDetectManager detectManager) {
        lifecycle.addObserver(this);
        LifeCycleRealTimeBinder binder = new LifeCycleRealTimeBinder(detectManager, ExtendedQSDetector.class);
        binder.setResultListenerRef(new WeakReference<>(mResultCallBack));
        binder.bindLifecycle(lifecycle);
        binder.setDelay(500);
        mClassifyDetectBinder = binder;
        // start qrcode detector
        mQrCodeWrap.setEnabled(true);
        mQrCodeWrap.attach(lifecycle, detectManager);
        if (mLimitQRCodeFrequency) {
            mQrCodeWrap.prepareDetector();
        }
    }

    public void addDetectTypes(List<String> types) {
        // Skips types already present and keeps first-insertion order. For example, [a] plus [b,
        // a, c] gives [a, b, c].
        for (String type : types) {
            if (mDetectTypeList.contains(type)) {
                continue;
            }
            mDetectTypeList.add(type);
        }
    }

    /**
     * 移除二维码检测频率限制。
     */
    public void disableQrCodeLimit() {
        // From now on, no path calls prepareDetector again; the QR helper is reset once.
        mLimitQRCodeFrequency = false;
        mQrCodeWrap.reset();
    }

    public void resetQrCodeArea() {
        mQrCodeWrap.setThreshold(0);
    }

    /**
     * Counters for one onStart to onStop span, filled by showResultTip and reported in onStop.
     */
    static class ClassifyStatContext {
        int totalCount;
        // 分类Map
        final HashMap<String, Integer> classCounts = new HashMap<>();
        long qrResultCount;
        long startTime;
    }

    private final ClassifyStatContext mStatContext = new ClassifyStatContext();

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // startTime is zeroed and then set again. totalCount is reset here; it grows on every
        // shown result.
        mStatContext.startTime = 0;
        mStatContext.qrResultCount = 0;
        mStatContext.totalCount = 0;
        mStatContext.classCounts.clear();
        mStatContext.startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Builds one "clz_<type>" entry per counted type; tab and sub_tab are null when mTabID is
        // null. a_time is elapsed time since onStart: startTime 10000 and a stop at 25000 give
        // "15000". The map goes to ClzPerformanceStatTask on ThreadManager.
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("qr_result", String.valueOf(mStatContext.qrResultCount));
        for (Map.Entry<String, Integer> entry : mStatContext.classCounts.entrySet()) {
            String type = entry.getKey();
            args.put("clz_" + type, String.valueOf(entry.getValue()));
        }
        args.put("tab", mTabID == null ? null : mTabID.getTab());
        args.put("sub_tab", mTabID == null ? null : mTabID.getSubTab());
        args.put("t_count", String.valueOf(mStatContext.totalCount));
        args.put("a_time", String.valueOf(System.currentTimeMillis() - mStatContext.startTime));
        ThreadManager.execute(new ClzPerformanceStatTask(args));
        // reset
        mStatContext.startTime = 0;
        mStatContext.qrResultCount = 0;
        mStatContext.totalCount = 0;
        mStatContext.classCounts.clear();
    }

    /**
     * Counts the chosen type and dispatches on it. It returns true only for has_qr_code, which
     * also skips the final prepare-and-pause steps.
     */
    private boolean showResultTip(ClassifyModel bestResult) {
        String type = bestResult.getMainType();
        // A missing key gives null, which fails instanceof, so the first sighting stores 1. Two
        // need_ocr results in one span leave 2.
        if (!(mStatContext.classCounts.get(type) instanceof Integer)) {
            mStatContext.classCounts.put(type, 1);
        } else {
            mStatContext.classCounts.put(type, mStatContext.classCounts.get(type) + 1);
        }
        mStatContext.totalCount++;
        boolean showQrCode = false;
        switch (bestResult.getMainType()) {
            case "need_ocr":
                showTipsToast(NorsaNixID.WORD);
                break;
            // Enables and starts the QR helper if it is off, then resets and resumes it, so a
            // frame with a QR code hands work to the decoder instead of showing a toast.
            case "has_qr_code":
                showQrCode = true;
                if (!mQrCodeWrap.isEnabled()) {
                    mQrCodeWrap.setEnabled(true);
                    mQrCodeWrap.startDetection();
                }
                mQrCodeWrap.reset();
                mQrCodeWrap.resumeDetector();
                return showQrCode;
            case "is_double_page":
                showTipsToast(NorsaNixID.SCAN_BOOK);
                break;
            case "need_search_question":
                showTipsToast(NorsaNixID.STUDY_TOPIC);
                break;
            // The subtype is looked up by name in LicenseType.TYPES_BY_NAME. Only a known type
            // posts a 2000-duration toast built from the license title. Either way, execution
            // falls through to pause the QR helper.
            case "certificate_cls":
                String subTypeName = bestResult.getSubType();
                LicenseType licenseType = subTypeName == null ? null : LicenseType.TYPES_BY_NAME.get(subTypeName);
                if (licenseType != null) {
                    TipsToastUIData uiData = new TipsToastUIData(String.format(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_ca57b3ff), licenseType.getUiData().getTitle()), 2000);
                    uiData.tabId = NorsaNixID.LICENSE_PHOTO;
                    uiData.setData(licenseType);
                    // Uses the camera's current sub tab and falls back to UNIVERSAL when none is
                    // set.
                    NorsaNixID subTabID = mCameraTabManager.getCameraViewModel().getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
                    uiData.subTabId = subTabID != null ? subTabID : NorsaNixID.UNIVERSAL;
                    uiData.actionUrl = "camera_real_time_license.png";
                    mToastVModel.getTipsToastQueue().postEvent(uiData);
                    break;
                }
                break;
            default:
                break;
        }

        // Every non-QR outcome, including unmatched types, leaves the QR helper paused until a
        // later has_qr_code result, a tip close event or some other resume.
        if (mLimitQRCodeFrequency) {
            mQrCodeWrap.prepareDetector();
        }
        mQrCodeWrap.pauseDetector();
        return showQrCode;
    }

    /**
     * Only WORD, SCAN_BOOK and STUDY_TOPIC produce a toast; any other ID posts nothing. Only
     * STUDY_TOPIC attaches a prefetch future, and only when pre-detect is enabled.
     */
    private void showTipsToast(NorsaNixID tabID) {
        TipsToastUIData uiData = null;
        if (tabID == NorsaNixID.WORD) {
            uiData = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_8da48ccb), 2000);
            uiData.actionUrl = "home_camera_words_find_unselect.png";
            uiData.tabId = NorsaNixID.WORD;
        } else if (tabID == NorsaNixID.SCAN_BOOK) {
            uiData = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_47842c9a), 2000);
            uiData.actionUrl = "home_camera_ic_scan_book_tips.png";
            uiData.tabId = NorsaNixID.SCAN_BOOK;
        } else if (tabID == NorsaNixID.STUDY_TOPIC) {
            uiData = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_92cec0af), 2000);
            uiData.actionUrl = "home_camera_study_find_icon.png";
            uiData.tabId = NorsaNixID.STUDY_TOPIC;
            if (TopicPrefetchHelper.isPreDetectEnabled()) {
                uiData.prefetchFuture = TopicPrefetchManager.createPreDetectFuture();
            }
        }
        if (uiData != null) {
            NorsaNixID subTabID = mCameraTabManager.getCameraViewModel().getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            uiData.subTabId = subTabID != null ? subTabID : NorsaNixID.UNIVERSAL;
            mToastVModel.getTipsToastQueue().postEvent(uiData);
        }
    }

    /**
     * 尝试选择检测最好的
     */
    protected ClassifyModel pickBestResult(List<ClassifyModel> resultData) {
        // Type order in mDetectTypeList outranks the sorted order. With types [need_ocr,
        // has_qr_code] and sorted results [has_qr_code, need_ocr], the need_ocr model is returned.
        // The list must be non-empty, because the fallback is get(0).
        for (String expectType : mDetectTypeList) {
            for (ClassifyModel model : resultData) {
                if (TextUtils.equals(expectType, model.getMainType())) {
                    return model;
                }
            }
        }
        return resultData.get(0);
    }

    private DetectionListener mResultCallBack = new DetectionListener() {
        @Override
        public void onDetected(Map<String, Object> resultBundle) {
            // For certificate_cls, the value is read as [subtype String, score Double], and an
            // "unknown" subtype is dropped. Other keys are read as [Integer flag, Double score],
            // and a null or 0 flag is dropped. Other shapes fail the casts.
            if (resultBundle == null) {
                return;
            }
            List<ClassifyModel> results = new ArrayList<>();
            for (String key : mDetectTypeList) {
                if (resultBundle.get(key) == null) {
                    continue;
                }
                List<Object> resultContainer = (List<Object>) resultBundle.get(key);
                ClassifyModel model;
                if (TextUtils.equals("certificate_cls", key)) {
                    String classType = (String) resultContainer.get(0);
                    if (TextUtils.equals(classType, "unknown")) {
                        continue;
                    }
                    model = new ClassifyModel(key, (Double) resultContainer.get(1));
                    model.setSubType(classType);
                } else {
                    Integer content = (Integer) resultContainer.get(0);
                    if (content == null || content == 0) {
                        continue;
                    }
                    model = new ClassifyModel(key, (Double) resultContainer.get(1));
                }
                results.add(model);
            }
            // With no usable result, no tip is shown and no statistics are counted.
            if (results.isEmpty()) {
                if (mLimitQRCodeFrequency) {
                    mQrCodeWrap.prepareDetector();
                }
                return;
            }
            // Sorting first makes the order within the list decide which model pickBestResult
            // returns when several share a preferred type.
            Collections.sort(results, new ClassifyComparator());
            showResultTip(pickBestResult(results));
        }
    };

    public QRCodeClassifyDecodeHelper getQrCodeWrap() {
        return mQrCodeWrap;
    }

    /**
     * A null argument keeps the current state. Removing the observer before observeForever stops a
     * repeated call with the same LiveData from registering it twice. The QR helper is bound to
     * the same LiveData.
     */
    public void setPreviewState(MutableLiveData<Boolean> previewState) {
        if (previewState == null) {
            return;
        }
        mPreviewState = previewState;
        mPreviewState.removeObserver(mPreviewStateObserver);
        mPreviewState.observeForever(mPreviewStateObserver);
        mQrCodeWrap.bindPausedLiveData(mPreviewState);
    }

    /**
     * Only onStart and onStop carry behaviour; the remaining lifecycle callbacks do nothing.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {}

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {}

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }
}
