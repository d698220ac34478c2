/*
 * Turns QR results from one extended detector into actions. Each result is filtered, then either
 * opened as a URL or shown through the tab toast model, and null is sent to the toast model
 * whenever nothing should show. attach must run before any other detector call, because the
 * detector field stays null until then. After that, ON_START starts detection if enabled, ON_STOP
 * stops it and drops the listener and pause observer, and ON_DESTROY releases the detector. A
 * remote whitelist decides which single codes may open without forceOpen.
 */
package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cms6.CmsQueryBuilder;
import app.camera6.DuplicateFilter;
import app.context2.Logger2;

public class QRCodeClassifyDecodeHelper implements LifecycleObserver {

    /**
     * Remote config read on each whitelist check; only the first entry's list is used.
     */
    private final static CmsQueryBuilder<QRCodeWhitelistConfig> WHITELIST_CONFIG = new CmsQueryBuilder<>("cms_camera_qrcode_openurl_whitelist", QRCodeWhitelistConfig.class);
    private final TabToastVModel toastModel;

    private final TabManagerClassifyDetectHelper.ClassifyStatContext classifyCallback;
    /**
     * Built in the constructor with a result comparator, a 5000 ms interval and a max size of 2.
     * Results are acted on only once it reports full.
     */
    private final DuplicateFilter<DrataTraResult> resultDispatcher;
    private boolean forceOpen;
    /**
     * Minimum box area an item needs to be kept while the detector is not ready; 0 disables the
     * filter.
     */
    private float threshold = 0f;

    private ExtendedDetector detector;

    /**
     * Off by default, so startDetection does nothing until setEnabled(true) is called.
     */
    private boolean enabled = false;

    private MutableLiveData<Boolean> pausedLiveData;
    private Observer<Boolean> pauseObserver = new Observer<Boolean>() {
        public void onChanged(Boolean paused) {
            if (paused == Boolean.TRUE) {
                detector.pause();
                // Pausing also posts a flash-clear event to the toast model.
                toastModel.getFlashClearEvent().post(true);
            } else {
                detector.resume();
            }
        }
    };

    private final DetectionListener resultListener = new DetectionListener() {
        @Override
        public void onDetected(Map<String, Object> data) {
            if (data == null) {
                toastModel.onDetectResult(null);
                return;
            }
            if (data.containsKey("qr_result") && data.get("qr_result") instanceof DrataTraResult) {
                // Counted for stats before any filtering, so dropped results still count.
                classifyCallback.qrResultCount++;
                DrataTraResult result = (DrataTraResult) data.get("qr_result");
                ArrayList<DrataTraResultItem> filteredResults = new ArrayList<>();
                // An empty result skips both filters and falls through to dispatch.
                if (!result.items.isEmpty()) {
                    if (detector != null && !detector.isReady()) {
                        for (DrataTraResultItem item : result.items) {
                            // An item is dropped when it has four or more bounds and an area not
                            // above the threshold; items without bounds are kept. For bounds 0.1,
                            // 0.2, 0.4, 0.5 the area is 0.3 times 0.3 = 0.09, so the item is kept
                            // at threshold 0.05 and dropped at 0.1.
                            if (threshold != 0) {
                                float[] bounds = item.bounds;
                                if (bounds != null && bounds.length >= 4
                                        && !(Math.abs((bounds[3] - bounds[1]) * (bounds[2] - bounds[0])) > threshold)) {
                                    continue;  // 丢弃不符合条件的结果
                                }
                            }
                            filteredResults.add(item);
                        }
                        // 替换原始结果或清空
                        result.items.clear();
                        // The filtered items replace the originals in place, so later steps and
                        // the toast model see only the survivors.
                        result.items.addAll(filteredResults);
                        if (filteredResults.isEmpty()) {
                            toastModel.onDetectResult(null);
                            return;
                        }
                    } else {
                        // A null detector skips the duplicate filter and goes straight to
                        // dispatch.
                        if (detector != null) {
                            resultDispatcher.offer(result);
                            if (!resultDispatcher.isFull()) {
                                toastModel.onDetectResult(null);
                                return;
                            }
                        }
                    }
                }
                // forceOpen opens a single code without the whitelist check and hands multiple
                // results to a posted QRResultDispatchTask.
                if (forceOpen) {
                    if (result.isSingle()) {
                        QSRealtimeQRCodeHelper.openSingleQRCodeUrl(result.getFirstItem(), null);
                    } else {
                        ThreadManager.post(new QRResultDispatchTask(QRCodeClassifyDecodeHelper.this, result));
                    }
                } else {
                    // Without forceOpen, only a single whitelisted code opens; everything else is
                    // shown by the toast model.
                    if (result.isSingle() && isWhitelisted(result.getFirstItem())) {
                        QSRealtimeQRCodeHelper.openSingleQRCodeUrl(result.getFirstItem(), null);
                    } else {
                        toastModel.onDetectResult(result);
                    }
                }
            } else {
                toastModel.onDetectResult(null);
            }
        }
    };

    private boolean isWhitelisted(DrataTraResultItem item) {
        boolean result = false;
        // Null items and items with empty text are never whitelisted.
        if (item != null && !TextUtils.isEmpty(item.text)) {
            String text = item.text;
            List<QRCodeWhitelistConfig.QRCodeWhitelistConfigItem> configItemList = null;
            CMSData<QRCodeWhitelistConfig> config = WHITELIST_CONFIG.getData();
            if (config != null) {
                List<QRCodeWhitelistConfig> configList = config.getBizDataList();
                if (configList != null && !configList.isEmpty() && configList.get(0) != null) {
                    configItemList = configList.get(0).getList();
                }
            }
            if (configItemList != null && !configItemList.isEmpty()) {
                try {
                    // 动态 type 匹配
                    for (int i = 0; i < configItemList.size(); i++) {
                        QRCodeWhitelistConfig.QRCodeWhitelistConfigItem item1 = configItemList.get(i);
                        if (!TextUtils.isEmpty(item1.url)) {
                            // Type 0 matches by substring and type 1 by whole-text regex. For text
                            // abc-shop-123, the url shop matches as type 0, but as type 1 only a
                            // pattern such as .*shop.* matches; other types never match.
                            if ((item1.type == 0 && text.contains(item1.url))
                                    || (item1.type == 1 && text.matches(item1.url))) {
                                result = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure such as an invalid regex pattern is logged and leaves the result
                    // false.
                    Logger2.error("", e);
                }
            }
        }
        return result;
    }

    public QRCodeClassifyDecodeHelper(
            @NonNull TabToastVModel vModel,
            TabManagerClassifyDetectHelper.ClassifyStatContext statContext) {
        this.toastModel = vModel;
        classifyCallback = statContext;
        final DuplicateFilter.Builder2<DrataTraResult> builder2 = new DuplicateFilter.Builder2<>();
        builder2.setChecker(new DrataTraResultComparator());
        builder2.setIntervalMillis(5000L);
        builder2.setMaxSize(2);
        resultDispatcher = builder2.build();
    }

    public void bindPausedLiveData(MutableLiveData<Boolean> pausedLiveData) {
        if (pausedLiveData == null) {
            return;
        }
        this.pausedLiveData = pausedLiveData;
        this.pausedLiveData.removeObserver(this.pauseObserver);
        this.pausedLiveData.observeForever(this.pauseObserver);
    }

    public void enableForceOpen() {
        this.forceOpen = true;
    }

    /** The tab toast model the helper shows its results through, for its result task. */
    static TabToastVModel getToastModel(QRCodeClassifyDecodeHelper helper) {
        return helper.toastModel;
    }

    // 停止分析
    public void reset() {
        detector.stopAnalysis();
    }

    public void attach(final Lifecycle lifecycle, RealTimeDetectManager detectManager) {
        // Uses the manager's preferred detector class and casts the detector to ExtendedDetector,
        // so that class must be one.
        final Class<? extends ICameraRTDetector> clazz = detectManager.getPreferredDetectorClass();
        detector = (ExtendedDetector) detectManager.getDetector(clazz);
        detector.addDetectionListener(resultListener);
        // Registers for lifecycle events only after the detector is set, because every handler
        // uses it.
        lifecycle.addObserver(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void lifeCycleDoInit() {
        if (this.pausedLiveData != null) {
            // Re-registered here because onStop removes it; removing first keeps a single
            // registration.
            this.pausedLiveData.removeObserver(pauseObserver);
            this.pausedLiveData.observeForever(pauseObserver);
        }
        startDetection();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void lifeCycleDoRelease() {
        detector.release();
    }

    public void pauseDetector() {
        detector.pause();
    }

    public void prepareDetector() {
        detector.initialize();
    }

    public void resumeDetector() {
        detector.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        detector.stop();
        DetectionListener listener = resultListener;
        detector.removeDetectionListener(listener);
        if (this.pausedLiveData != null) {
            this.pausedLiveData.removeObserver(pauseObserver);
        }
    }

    public void setEnabled(boolean state) {
        // Only sets the flag; detection starts at the next startDetection call or ON_START.
        enabled = state;
    }

    public void setThreshold(@FloatRange(from = 0, to = 1) final float thres) {
        // A value of 0 turns the area filter off.
        threshold = thres;
    }

    public void startDetection() {
        if (!enabled) return;
        // The listener that onStop removes is re-added here, so results resume after a restart.
        detector.addDetectionListener(resultListener);
        detector.start();
    }
}
