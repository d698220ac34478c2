/*
 * Sends QR results from a realtime camera detector either to a direct page open or to the toast
 * view model. The constructor picks a detector class by stream mode and builds a lifecycle-bound
 * binder holding weak references to the result and init callbacks. It also subscribes to tips and
 * close events to pause and resume detection. Each detection is checked against the CMS open-url
 * whitelist, and a match goes to openSingleQRCodeUrl. That method suppresses a repeat open of the
 * same content within one second, using static state shared across all instances. It then opens
 * through the JS API handler and reports stats on success.
 */
package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.home.toast.ExtractQrCodeStatTask;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

import account.ids.ToolbarItemIds;
import app.context2.Logger2;
import app.util5.StringUtils2;
import lormenix.CameraNativeRouter;
import app.cms6.CmsQueryBuilder;

/**
 * 扫码直出相关逻辑
 */
public class QSRealtimeQRCodeHelper {

    /**
     * Shared by every instance and the static open path; a time of 0 means no recent open, which
     * turns the duplicate check off.
     */
    private static String sLastOpenContent;
    private static long sLastOpenTime;

    public enum StreamMode {
        ElveLia, System
    }

    protected final TabToastVModel mToastVModel;
    protected final LifeCycleRealTimeBinder mBinder;
    private final LifecycleOwner mTabLifeOwner;


    private static final CmsQueryBuilder<QRCodeWhitelistConfig> sQRCodeWhitelistConfig
            = new CmsQueryBuilder<>("cms_camera_qrcode_openurl_whitelist", QRCodeWhitelistConfig.class);

    /**
     * Reads only the first biz data entry's list; returns null when CMS has no data, the list is
     * empty or its first entry is null, and callers treat null as no whitelist.
     */
    private List<QRCodeWhitelistConfig.QRCodeWhitelistConfigItem> getOpenUrlWhitelist() {
        CMSData<QRCodeWhitelistConfig> cmsData = sQRCodeWhitelistConfig.getCmsData();
        if (cmsData == null) {
            return null;
        }
        List<QRCodeWhitelistConfig> whitelistConfigList = cmsData.getBizDataList();
        if (whitelistConfigList == null || whitelistConfigList.isEmpty()
                || whitelistConfigList.get(0) == null) {
            return null;
        }
        return whitelistConfigList.get(0).getList();
    }

    /**
     * Field initializers run before this body, so mQRCodeCallback and mStateCallback are already
     * set when wrapped below. The binder holds them only weakly, so they keep working only while
     * this helper stays reachable.
     */
    public QSRealtimeQRCodeHelper(StreamMode streamMode,
                                  @NonNull TabToastVModel vModel,
                                  @NonNull LifecycleOwner lifecycleOwner,
                                  @NonNull RealTimeDetectManager realTimeDetectManager) {
        mToastVModel = vModel;
        mTabLifeOwner = lifecycleOwner;
        final Class<? extends ExtendedDetector> clz;
        // ElveLia mode always uses LegacyStreamDetector; System mode gets SkCameraDetector only if
        // the manager registered it.
        if (streamMode == StreamMode.ElveLia) {
            clz = LegacyStreamDetector.class;
        } else {
            clz = realTimeDetectManager.getPreferredDetectorClass();
        }
        LifeCycleRealTimeBinder binder = new LifeCycleRealTimeBinder(realTimeDetectManager, clz);
        binder.setResultListenerRef(new WeakReference<>(mQRCodeCallback));
        binder.setInitCallbackRef(new WeakReference<>(mStateCallback));
        binder.bindLifecycle(lifecycleOwner.getLifecycle());
        binder.setDelay(0L);
        mBinder = binder;

        // Tips showing pauses detection but keeps the flash state; false or null leaves detection
        // as it is.
        vModel.getTipsVisible().subscribe(visible -> {
            if (visible == Boolean.TRUE) {
                disable(false);
            }
        });

        // The flash clear is posted before detection resumes.
        vModel.getCloseEvent().subscribe(o -> {
            vModel.getFlashClearEvent().postEvent(Boolean.TRUE);
            enable();
        });
    }

    public void bindFrameCallback(WeakReference<ResultCallback> callbackRef) {
        mBinder.setSecondaryListenerRef(callbackRef);
    }

    /**
     * Available preview disables detection and clears the flash; false or null re-enables it. A
     * null LiveData is ignored, and observation ends with the tab lifecycle.
     */
    public void bindPreviewState(MutableLiveData<Boolean> previewState) {
        if (previewState != null) {
            previewState.observe(mTabLifeOwner, available -> {
                if (available == Boolean.TRUE) {
                    disable();
                } else {
                    enable();
                }
            });
        }
    }

    public void disable() {
        disable(true);
    }

    public void enable() {
        if (mBinder != null) {
            mBinder.setEnabled(true);
        }
    }

    /**
     * Handles two result shapes: a single DrataTraResultItem under "qr_code", or an aggregate
     * DrataTraResult under "qr_result". A non-whitelisted single item is wrapped in a new
     * DrataTraResult so the view model always receives the aggregate type. A null map forwards
     * null, and a map with neither key is ignored.
     */
    private final DetectionListener mQRCodeCallback = new DetectionListener() {

        @Override
        public void onDetected(Map<String, Object> result) {
            if (result != null) {
                if (result.containsKey("qr_code") && result.get("qr_code") instanceof DrataTraResultItem) {
                    DrataTraResultItem item = (DrataTraResultItem) result.get("qr_code");
                    if (isInOpenUrlWhitelist(item)) {
                        openSingleQRCodeUrl(item);
                    } else {
                        DrataTraResult multiQrResult = new DrataTraResult();
                        ((ArrayList) multiQrResult.items).add(item);
                        mToastVModel.onDetectResult(multiQrResult);
                    }
                } else if (result.containsKey("qr_result") && result.get("qr_result") instanceof DrataTraResult) {
                    DrataTraResult qrResult = (DrataTraResult) result.get("qr_result");
                    // An aggregate is opened directly only when isSingle holds and its first item
                    // is whitelisted; otherwise the whole result goes to the toast.
                    if (qrResult.isSingle() && isInOpenUrlWhitelist(qrResult.getFirstItem())) {
                        openSingleQRCodeUrl(qrResult.getFirstItem());
                    } else {
                        mToastVModel.onDetectResult(qrResult);
                    }
                }
            } else {
                mToastVModel.onDetectResult(null);
            }
        }
    };

    /**
     * The first matching entry wins. For example, text "xyz123" matches {url "yz1", type 0}
     * through contains, while type 1 needs a pattern such as "xyz\\d+" covering the whole text
     * through String.matches. Entries with an empty url are skipped. Any exception, such as a bad
     * regex or a null entry, is logged and ends the scan with false.
     */
    private boolean isInOpenUrlWhitelist(DrataTraResultItem item) {
        if (item == null || TextUtils.isEmpty(item.text)) {
            return false;
        }
        List<QRCodeWhitelistConfig.QRCodeWhitelistConfigItem> whitelistConfigItemList = getOpenUrlWhitelist();
        if (whitelistConfigItemList == null || whitelistConfigItemList.isEmpty()) {
            return false;
        }
        String url = item.text;
        try {
            for (int i = 0; i < whitelistConfigItemList.size(); i++) {
                QRCodeWhitelistConfig.QRCodeWhitelistConfigItem configItem = whitelistConfigItemList.get(i);
                if (!TextUtils.isEmpty(configItem.url)) {
                    // 约定了type为0，表示字符串包含匹配，为1时，表示正则全匹配
                    if (configItem.type == 0 && url.contains(configItem.url)) {
                        return true;
                    } else if (configItem.type == 1 && url.matches(configItem.url)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return false;
    }

    /**
     * Runs when the binder reports an initialized detector; only ExtendedDetector instances have
     * analysis stopped.
     */
    private final LifeCycleRealTimeBinder.DetectorInitCallback mStateCallback = detector -> {
        if (detector instanceof ExtendedDetector) {
            ((ExtendedDetector) detector).stopAnalysis();
        }
    };

    /**
     * Stats are reported only when the open succeeded; a suppressed duplicate or a failure reports
     * nothing. The stat params are copied into a new HashMap, so the task gets its own map.
     */
    protected void openSingleQRCodeUrl(DrataTraResultItem item) {
        openSingleQRCodeUrl(item, value -> {
            if (value) {
                // 扫码直出上报
                String sessionId = mToastVModel.getSessionId();
                HashMap<String, String> statParams = new HashMap<>(mToastVModel.getStatParams());
                DrataTraResultItem.QRCodeType type = item.type;
                ExtractQrCodeStatTask autoTask = new ExtractQrCodeStatTask(statParams, sessionId, type, "camera");
                ThreadManager.execute(autoTask);
            }
        });
    }

    /**
     * Requires a non-null item, because its text is read before openUrl's null check. Empty text
     * becomes null content, and two null contents count as equal. Example: opening "abc" at t=5000
     * and again at t=5600 gives 600 < 1000, so the callback gets false; a third try at t=6200
     * opens.
     */
    public static void openSingleQRCodeUrl(DrataTraResultItem item, @Nullable ValueCallback<Boolean> callback) {
        final String openContent;
        if (!TextUtils.isEmpty(item.text)) {
            openContent = item.text;
        } else {
            openContent = null;
        }
        // 避免多次重复打开
        if (sLastOpenTime > 0 && System.currentTimeMillis() - sLastOpenTime < 1000
                && TextUtils.equals(sLastOpenContent, openContent)) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        // State is recorded before opening, so a repeat arriving while openUrl runs is already
        // seen as a duplicate.
        sLastOpenTime = System.currentTimeMillis();
        sLastOpenContent = openContent;
        openUrl(item, callback);
        // The captured time lets the reset, posted after 2000 ms, clear state only if no newer
        // open has replaced it.
        final long lastOpenTime = sLastOpenTime;
        ThreadManager.postDelayed(2, () -> {
            if (TextUtils.equals(sLastOpenContent, openContent) && sLastOpenTime == lastOpenTime) {
                sLastOpenContent = null;
                sLastOpenTime = 0;
            }
        }, 2000);
    }

    /**
     * The callback gets true once openPageForJs returns without throwing, and false on null or
     * empty text or any exception. The extra uc_biz_str parameter is added only when the url does
     * not already carry that name. A natively openable url sends MSG_NATIVE_QRCODE_OPEN before
     * opening; any other url sends QRCODE_PAGE_OPENED 500 ms after opening.
     */
    private static void openUrl(DrataTraResultItem item, @Nullable ValueCallback<Boolean> callback) {
        Objects.toString(item);
        if (item == null || TextUtils.isEmpty(item.text)) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        String url = item.text;
        try {
            JSONObject param = new JSONObject();
            param.put("url", url);
            param.put("loadFrom", "camera");
            if (StringUtils2.isNotBlank(url)) {
                if (!url.contains("uc_biz_str")) {
                    param.put("uc_biz_str", "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse");
                }
            }
            param.put("window_type", "biz");

            if (CameraNativeRouter.canOpenNative(url)) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NATIVE_QRCODE_OPEN);
                JSApiBizHandler.openPageForJs(param);
            } else {
                JSApiBizHandler.openPageForJs(param);
                ThreadManager.postDelayed(2, () -> {
                    EventDispatcher.getInstance().sendMessage(ToolbarItemIds.QRCODE_PAGE_OPENED);
                }, 500);
            }
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        } catch (Exception e) {
            Logger2.error("", e);
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }


    /**
     * Only the no-argument disable and the preview path pass true; the tips path keeps the flash.
     */
    public void disable(boolean clearFlash) {
        if (mBinder != null) {
            mBinder.setEnabled(false);
        }
        if (clearFlash) {
            mToastVModel.getFlashClearEvent().postEvent(Boolean.TRUE);
        }
    }
}
