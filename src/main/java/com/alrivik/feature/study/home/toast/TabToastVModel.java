/*
 * Holds the LiveData streams behind the camera tab's flash hint, tips toasts and QR-code results,
 * and registers itself as a lifecycle observer of the owner passed to the constructor. On each
 * start it makes a new session id, wires its observers once through startObserving, and blocks
 * tips while auto-shoot is on; on each stop it resets the flash hint, blocks tips, clears the
 * detect result and posts a clear event. Brightness reports from the detector move flashState, and
 * a click on the flash tip turns the camera flash on or off. A QR result either opens the single
 * code's text as a page or lays a MultiQRCodeSelectPage with a preview bitmap over the current
 * window. The user's choice comes back through itemClickEvent and a close through closeEvent, and
 * every statistic is sent with a copy of statParams and the current sessionId.
 */
package com.alrivik.feature.study.home.toast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem.QRCodeType;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import app.util5.StringUtils2;

import app.image2.ImageUtils2;

import app.io2.IoUtils2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import message.EventDispatcher;
import message.MessageIds;

public class TabToastVModel implements ArStudyCallbacks, LifecycleObserver {

    public @interface FlashToastAction {

    }

    /**
     * Flash hint state: onBrightnessChanged sets 1 on a too-dark frame, a "true" tip click sets 2,
     * and the zoom observer, an "off" click, a brighter frame or a stop can put it back to 0.
     */
    @NonNull
    private final MutableLiveData<Integer> flashState = new MutableLiveData<>(0);
    /**
     * Common statistics parameters filled by putStat and putTabStat; the flash tip statistics add
     * them directly, and every other statistic gets a copy.
     */
    private HashMap<String, String> statParams = new HashMap<>();
    private final EventLiveData<Boolean> flashTipClickEvent = new EventLiveData<>();
    private final MutableLiveData<TipsToastUIData> tipsToast = new MutableLiveData<>();
    private final MutableLiveData<TipsToastUIData> dismissTips = new MutableLiveData<>();
    private final EventLiveData<TipsToastUIData> tipsToastEvent = new EventLiveData<>();
    private final EventLiveData<TipsToastUIData> tipsToastQueue = new EventLiveData<>();

    private final MutableLiveData<DrataTraResult> detectResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> previewEnabled = new MutableLiveData<>();

    private final EventLiveData<Boolean> flashClearEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> tipsAllowed = new MutableLiveData<>(true);
    private final EventLiveData<DrataTraResult> qrResultEvent = new EventLiveData<>();
    private final EventLiveData<DrataTraResultItem> moreBarsEvent = new EventLiveData<>();
    private final MutableLiveData<Bitmap> previewBitmap = new MutableLiveData<>(null);

    private final MutableLiveData<Integer> focusState = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> exposureState = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> lightState = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> flashHintState = new MutableLiveData<>(0);
    private final EventLiveData<Boolean> tipsVisible = new EventLiveData<>();

    private final EventLiveData<Object> closeEvent = new EventLiveData<>();
    private final EventLiveData<DrataTraResultItem> itemClickEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> flashgunAvailable = new MutableLiveData<>(true);

    /**
     * Replaced on every ON_START, so statistics from separate visits to the tab carry different
     * ids.
     */
    private String sessionId = "" + UUID.randomUUID();

    private final TipsToastViewModel tipsViewModel;

    private final CameraControlVModel cameraControl;

    private final LifecycleOwner lifecycleOwner;
    /**
     * The multi-code chooser made by the last multi result; removeSelectPage detaches it and sets
     * it to null only when it still has a parent.
     */
    private MultiQRCodeSelectPage selectPage;

    /**
     * Keeps startObserving from registering its observers more than once, since onActive calls it
     * on every start.
     */
    private boolean observing = false;
    /**
     * Allows at most one flash tip "show" statistic between two stops; onInactive resets it.
     */
    private boolean tipsShowReported;

    public TabToastVModel(@NonNull CameraControlVModel cameraControlVModel, TipsToastViewModel tipsViewModel, LifecycleOwner lifecycleOwner) {
        this.tipsViewModel = tipsViewModel;
        this.cameraControl = cameraControlVModel;
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActive() {
        sessionId = "" + UUID.randomUUID();
        startObserving();
        CameraSettings settings = cameraControl.getCameraSettings();
        boolean autoShootEnabled = settings.isAutoShootEnabled();
        // With auto-shoot on, tipsAllowed is false, and onDetectResult then posts null in place of
        // every result.
        tipsAllowed.setValue(!autoShootEnabled);
    }

    public void startObserving() {
        // A second registration would make every handler below run twice per event.
        if (observing) {
            return;
        }
        observing = true;
        final TabToastVModel vModel = this;
        flashTipClickEvent.observeEvent(lifecycleOwner, FlashTipsClick -> {
            int on = FlashTipsClick == Boolean.TRUE ? 1 : 0;
            HashMap<String, String> commonParams = vModel.statParams;
            statClickFlashTip(commonParams, on);
            MutableLiveData<Integer> mutableLiveData = vModel.flashState;
            // A "true" click sets the camera flash mode to 4 and flashState to 2; any other value
            // sets mode 1 and state 0.
            if (FlashTipsClick == Boolean.TRUE) {
                vModel.cameraControl.getFlashMode().setValue(4);
                mutableLiveData.setValue(2);
            } else {
                vModel.cameraControl.getFlashMode().setValue(1);
                mutableLiveData.setValue(0);
            }
        });

        // Resets flashState to 0 in two cases: zoom 0 while the state is 2, or zoom 1 while the
        // state is 1. For example, zoom 1 with state 2 leaves it unchanged.
        cameraControl.getZoomStream().observe(lifecycleOwner, o -> {
            int zoom = o;
            MutableLiveData<Integer> mutableLiveData = vModel.flashState;
            Integer state = 0;
            if (zoom != 0 || mutableLiveData.getValue() != 2) {
                if (o == 1 && mutableLiveData.getValue() == 1) {
                    mutableLiveData.setValue(state);
                }
            } else {
                mutableLiveData.setValue(state);
            }
        });
        // Scan events from the camera clear the tips only while auto-shoot is on; see
        // clearTipsOnCameraChange.
        cameraControl.getScanEvent().observeEvent(lifecycleOwner, event -> {
            vModel.clearTipsOnCameraChange();
        });
        // Every change of flashState is passed on, but reportFlashTipsShow acts only on the value
        // 1.
        flashState.observe(lifecycleOwner, aInteger -> vModel.reportFlashTipsShow(aInteger));
        qrResultEvent.observeEvent(lifecycleOwner, this::onQrResult);
        closeEvent.observeEvent(lifecycleOwner, o -> {
            removeSelectPage();
            previewBitmap.setValue(null);
        });
        itemClickEvent.observeEvent(lifecycleOwner, this::onMoreChoose);
        // Unlike the other observers this one is registered without the lifecycle owner, so the
        // clear that onInactive posts is handled here in the same way as closeEvent: the chooser
        // page is detached and the preview dropped.
        flashClearEvent.observeEventForever(aBoolean -> {
            removeSelectPage();
            previewBitmap.setValue(null);
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onInactive() {
        // Lets the next visit report the flash tip "show" statistic again.
        tipsShowReported = false;
        MutableLiveData<Integer> mutableLiveData = flashState;
        // Only the hint state 1 goes back to 0; state 2, set after the flash was turned on from
        // the tip, is kept.
        if (mutableLiveData.getValue() == 1) {
            mutableLiveData.setValue(0);
        }
        tipsAllowed.setValue(false);
        detectResult.setValue(null);
        flashClearEvent.postEvent(true);
    }

    /**
     * 清除 flash tips
     */
    private void clearTipsOnCameraChange() {
        // The clear is posted only when auto-shoot is enabled; otherwise camera changes leave the
        // tips as they are.
        boolean autoShootEnabled = cameraControl.getCameraSettings().isAutoShootEnabled();
        if (autoShootEnabled) {
            flashClearEvent.postEvent(null);
        }
    }

    private void reportFlashTipsShow(Integer state) {
        int autoFLashSwitch = state;
        // Reports only for state 1, and only the first time since the last stop.
        if (autoFLashSwitch != 1 || tipsShowReported) {
            return;
        }
        tipsShowReported = true;
        HashMap<String, String> commonParams = statParams;
        statShowFlashTip(commonParams);
    }

    /**
     * Sends an exposure event whose spm joins "visual", "camera", "flashgun_tips" and "show"; the
     * common parameters are added last, so they replace any fixed key with the same name.
     */
    private static void statShowFlashTip(HashMap<String, String> commonParams) {
        String eventId = "camera_flashgun_tips_show";
        String sp = "visual";
        String page = "page_visual_camera";
        String arg1 = "camera";
        String arg2 = "flashgun_tips";
        String arg3 = "show";
        String spm = SpmUtils.joinWithDots(sp, arg1, arg2, arg3);
        StatEvent event = StatEvent.create(page, eventId, spm, sp);

        HashMap<String, String> params = new HashMap<>();
        params.put("qc_type", "native");
        params.put("qc_mode", "normal");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        if (commonParams != null) {
            params.putAll(commonParams);
        }
        StatAgent.exposure(event, params);
    }

    public EventLiveData<DrataTraResult> getQrResultEvent() {
        return qrResultEvent;
    }

    //====================二维码逻辑相关==============
    public MutableLiveData<DrataTraResult> getDetectResult() {
        return detectResult;
    }

    public MutableLiveData<Boolean> getPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * For a single result with non-empty text, it hides the tips, opens that text and uses it as
     * the statistic type. Otherwise it shows the tips, builds a preview bitmap and attaches the
     * chooser page, using "multi code" as the type. Both paths end by posting a scanned statistic,
     * except the early return while a chooser is already attached.
     */
    public void onQrResult(DrataTraResult result) {
        if (result == null) {
            return;
        }
        String type;
        if (result.isSingle() && !TextUtils.isEmpty(result.getFirstText())) {
            tipsVisible.sendEvent(false);
            openResultUrl(result.getFirstItem(), "camera_tab_tips");
            type = result.getFirstText();
        } else {
            //已经在显示中，不再处理
            if (selectPage != null && selectPage.getParent() != null) {
                return;
            }
            tipsVisible.sendEvent(true);

            // A preview is built only when pixel data and positive image dimensions are present;
            // otherwise the previous previewBitmap value stays.
            if (result.imageData != null && result.imageWidth > 0 && result.imageHeight > 0) {
                final long time1 = System.currentTimeMillis();
                Bitmap bitmap = null;
                // The bitmap width comes from the row stride at 4 bytes per pixel; for example, a
                // stride of 4320 gives a 1080-pixel-wide bitmap.
                if (result.imageData.format == DrataTraResult.ImageFormat.RGBA_8888) {
                    int width = result.imageData.stride / 4;
                    bitmap = Bitmap.createBitmap(width, result.imageData.height, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = ByteBuffer.wrap(result.imageData.pixels);
                    bitmap.copyPixelsFromBuffer(buffer);
                } else if (result.imageData.format == DrataTraResult.ImageFormat.NV21) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    try {
                        YuvImage yuvImage = new YuvImage(result.imageData.pixels, ImageFormat.NV21, result.imageData.stride, result.imageData.height, null);
                        yuvImage.compressToJpeg(new android.graphics.Rect(0, 0, result.imageData.stride, result.imageData.height), 80, os);
                        byte[] jpegData = os.toByteArray();
                        bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                    } catch (final Exception e) {
                        Logger2.error("", e);
                    } finally {
                        IoUtils2.closeSafely(os);
                    }
                }
                // The unrotated bitmap is recycled only when rotateBitmap returned a different
                // object, so the bitmap that is kept is never recycled here.
                if (bitmap != null && result.imageData.rotation != 0) {
                    Bitmap rotatedBitmap = ImageUtils2.rotateBitmap(bitmap, result.imageData.rotation);
                    if (rotatedBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = rotatedBitmap;
                }
                final long time2 = System.currentTimeMillis();
                // A null bitmap (unknown format or failed decode) is also published, which clears
                // any earlier preview.
                previewBitmap.setValue(bitmap);
            }

            final DrataTraResult detectResult = result;
            // The page is made before the window is known; the callback below attaches it only if
            // a current window is returned.
            selectPage = new MultiQRCodeSelectPage(AppContextHolder.getAppContext(), detectResult, TabToastVModel.this);
            ValueCallback<AbsWindow> callback = new ValueCallback<AbsWindow>() {
                @Override
                public void onReceiveValue(AbsWindow value) {
                    if (value != null) {
                        // The -1, -1 layout parameters make the page fill the window's layer
                        // container.
                        value.getLayerContainer().addView(selectPage, new FrameLayout.LayoutParams(
                               -1, -1
                        ));
                        String sessionId = TabToastVModel.this.sessionId;
                        HashMap<String, String> statParams = TabToastVModel.this.statParams;
                        HashMap<String, String> qrParams = new HashMap( statParams);
                        // The "show" statistic is typed QR_BAR when the result has any QR code,
                        // and ONE_BAR otherwise.
                        QRCodeType codeType = detectResult.hasQrBar() ? QRCodeType.QR_BAR : QRCodeType.ONE_BAR;
                        ThreadManager.execute(new MoreQrCodeShowStatTask(qrParams, sessionId, codeType));

                    }
                }
            };
            // If the callback gets a null window, the page is never attached, so the "already
            // attached" check above will not block the next result.
            EventDispatcher.getInstance().sendMessageForResult(MessageIds.MSG_GET_CURRENT_WINDOW, 0,0, callback);
            type = "multi code";

        }
        //统计detectResult被扫到了，只是代表其闪过
        String sessionId = TabToastVModel.this.sessionId;
        HashMap<String, String> statParams = TabToastVModel.this.statParams;
        // Copying the map keeps later putStat calls from changing what the background task
        // reports.
        HashMap<String, String> qrParams = new HashMap( statParams);
        ThreadManager.post(2, new QrCodeScannedStatTask(qrParams, sessionId, type));
    }

    /**
     * Reports a guide-bar click: the type is the first text for a single result and "multi code"
     * otherwise; a null result sends nothing.
     */
    public void reportStat(DrataTraResult detectResult) {
        if (detectResult == null) {
            return;
        }
        String eventType = detectResult.isSingle() ? detectResult.getFirstText() : "multi code";
        String sessionId = TabToastVModel.this.sessionId;
        HashMap<String, String> statParams = TabToastVModel.this.statParams;
        HashMap<String, String> qrParams = new HashMap( statParams);
        ThreadManager.execute(new QueryGuideBarClickStatTask(qrParams, sessionId, eventType));
    }


    /**
     * Returns this so calls can be chained; an entry stays in every later statistic until the same
     * key is put again.
     */
    public TabToastVModel putStat(String key, String value) {
        statParams.put(key, value);
        return this;
    }

    /**
     * A null id leaves the parameters unchanged.
     */
    public TabToastVModel putTabStat(NorsaNixID id) {
        if (id != null) {
            putStat("tab_type", id.getTab());
            putStat("sub_tab", id.getSubTab());
        }
        return this;
    }


    /**
     * Opens the chosen item, detaches the chooser, drops the preview and reports the choice; a
     * null item opens nothing and is reported as QR_BAR.
     */
    private void onMoreChoose(DrataTraResultItem item) {
        openResultUrl(item, "more_choose");
        removeSelectPage();
        previewBitmap.setValue(null);
        String sessionId = TabToastVModel.this.sessionId;
        HashMap<String, String> statParams = TabToastVModel.this.statParams;
        HashMap<String, String> qrParams = new HashMap( statParams);
        QRCodeType codeType = (item == null) ? QRCodeType.QR_BAR : item.type;
        ThreadManager.post(2, new MoreQrCodeChooseStatTask(qrParams, sessionId, codeType));
    }

    /**
     * Items with null or empty text are ignored. The "opened" statistic is sent only after the
     * page was opened, so a JSON or open failure is only logged and reports nothing.
     */
    private void openResultUrl(DrataTraResultItem item, String from) {
        if (item == null || TextUtils.isEmpty(item.text)) {
            return;
        }
        try {
            String url = item.text;
            JSONObject params = new JSONObject();
            params.put("url", url);
            params.put("loadFrom", "camera");
            // The fixed "uc_biz_str" value is added only when the URL does not already contain
            // that key.
            if (StringUtils2.isNotBlank(url) && !url.contains("uc_biz_str")) {
                String haliCookieStr = "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse";
                params.put("uc_biz_str", haliCookieStr);
            }

            params.put("window_type", "biz");
            // The dispatcher is told before the page opens, and the opening request goes through
            // the JS API handler with the "biz" window type.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BEFORE_OPEN_PAGE);
            JSApiBizHandler.openPageForJs(params);

            String sessionId = TabToastVModel.this.sessionId;
            HashMap<String, String> statParams = new HashMap(TabToastVModel.this.statParams);
            QRCodeType type = item.type;
            ExtractQrCodeStatTask task = new ExtractQrCodeStatTask(statParams, sessionId, type, from);
            ThreadManager.execute(task);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    private void removeSelectPage() {
        if (selectPage != null && selectPage.getParent() != null) {
            ViewGroup parent = (ViewGroup) selectPage.getParent();
            parent.removeView(selectPage);
            selectPage = null;
        }
    }

    public EventLiveData<Boolean> getTipsVisible() {
        return tipsVisible;
    }

    public EventLiveData<Object> getCloseEvent() {
        return closeEvent;
    }

    public EventLiveData<DrataTraResultItem> getItemClickEvent() {
        return itemClickEvent;
    }

    public MutableLiveData<Bitmap> getPreviewBitmap() {
        return previewBitmap;
    }

    public String getSessionId() {
        return sessionId;
    }

    //=====================闪光灯逻辑相关  start ===================

    private static void statClickFlashTip(HashMap<String, String> commonParams, int on) {
        String eventId = "camera_flashgun_tips_click";
        String arg1 = "visual";
        String arg2 = "camera";
        String arg3 = "flashgun_tips";
        String arg4 = "click";
        String sp = "visual";
        String spm = SpmUtils.joinWithDots(arg1, arg2, arg3, arg4);
        StatEvent statEvent = StatEvent.create("page_visual_camera", eventId, spm, sp);

        HashMap<String, String> params = new HashMap<>();
        params.put("qc_type", "native");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        params.put("qc_mode", "normal");
        params.put("flashgun_tips", on == 1 ? "on" : "off");
        params.putAll(commonParams);
        StatAgent.click(statEvent, params);
    }

    /**
     * A too-dark frame turns state 0 into 1 unless the zoom stream holds 1, and any other
     * brightness turns state 1 back into 0; state 2 is never changed here. For example, a dark
     * frame at zoom 0 posts 1, and the next normal frame posts 0. The values are posted, so this
     * may be called off the main thread.
     */
    public void onBrightnessChanged(QSBrightnessDetector.BrightnessState state) {
        MutableLiveData<Integer> mutableLiveData = flashState;
        if (state == QSBrightnessDetector.BrightnessState.TOO_DARK && mutableLiveData.getValue() == 0) {
            if (cameraControl.getZoomStream().getValue() == null ||
                    cameraControl.getZoomStream().getValue() != 1) {
                flashState.postValue(1);
            }
        } else if (flashState.getValue() == 1 && state != QSBrightnessDetector.BrightnessState.TOO_DARK) {
            flashState.postValue(0);
        }
    }

    //=====================闪光灯逻辑相关  end ===================

    public void onDetectResult(DrataTraResult detectResult) {
        if (tipsAllowed.getValue() == Boolean.FALSE) {
            detectResult = null;
        }
        if (detectResult != null && detectResult.hasText()) {
            if (tipsViewModel.getVisibleLiveData().getValue() != Boolean.TRUE) {
                detectResult.ready = true;
                tipsViewModel.getVisibleLiveData().postValue(true);
            }
            TipsToastUIData data = tipsToast.getValue();
            if (data != null && data.type == 1) {
                tipsToast.postValue(null);
            }
        }
        this.detectResult.postValue(detectResult);
    }

    //=====================四个状态相关==============

    @NonNull
    public MutableLiveData<Integer> getFlashState() {
        return flashState;
    }

    /**
     * Returns the live map, so changes made by the caller reach every later statistic.
     */
    public HashMap<String, String> getStatParams() {
        return statParams;
    }

    public MutableLiveData<Integer> getFocusState() {
        return focusState;
    }

    public MutableLiveData<Integer> getExposureState() {
        return exposureState;
    }

    public MutableLiveData<Integer> getLightState() {
        return lightState;
    }

    public MutableLiveData<Integer> getFlashHintState() {
        return flashHintState;
    }

    public MutableLiveData<TipsToastUIData> getTipsToast() {
        return tipsToast;
    }

    /** The same as getTipsToast. */
    public MutableLiveData<TipsToastUIData> getToastData() {
        return tipsToast;
    }

    public MutableLiveData<TipsToastUIData> getDismissTips() {
        return dismissTips;
    }

    public MutableLiveData<Boolean> getFlashgunAvailable() {
        return flashgunAvailable;
    }

    public EventLiveData<Boolean> getFlashTipClickEvent() {
        return flashTipClickEvent;
    }

    public EventLiveData<TipsToastUIData> getTipsToastEvent() {
        return tipsToastEvent;
    }

    public EventLiveData<TipsToastUIData> getTipsToastQueue() {
        return tipsToastQueue;
    }

    public void onWindowInactive() {

    }

    public void onWindowActive() {

    }

    public void onWindowCreate() {

    }

    public void onWindowDestroy() {

    }


    public EventLiveData<Boolean> getFlashClearEvent() {
        return flashClearEvent;
    }

}
