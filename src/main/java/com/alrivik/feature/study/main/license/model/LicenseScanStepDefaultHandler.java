/*
 * Collects the images for one license capture session and hands them on for card building or
 * recognition. Camera frames, gallery photos and asset files each become a LicenseImageData entry,
 * queued on cardEditor (cast to LicenseProcessTask) and tagged with a session id made at
 * construction. For a camera frame, processFrame computes a crop rectangle. It then either queues
 * the frame through ScanCropCallback at once or shows a rounded preview and waits for its boolean
 * result. The state field blocks new frames while one is pending. finishScan then passes the
 * process future to the callback, opens card editing, or starts recognition when upload is
 * enabled.
 */
package com.alrivik.feature.study.main.license.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.util.Size;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.license.LicenseItemCMSData;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseEditPerfStats;
import com.alrivik.feature.study.main.license.edit.LicenseEditStat;
import com.alrivik.feature.study.main.license.edit.LicenseImageInput;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;
import com.alrivik.feature.study.main.license.edit.LicenseProcessTask;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import scan2.ScanStepHandler;
import step.ScanStepHost;
import app.scan.vmodel.CameraLayerVModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.license.genre.GenreDefaults;
import cropping.CropRectCalculator;
import app.util5.StringUtils2;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LicenseScanStepDefaultHandler implements ScanStepHandler {

    /**
     * Zero-based index of the current step, set by setStepInfo. Index 0 resets perf stats in
     * processFrame, and the value is also stored as the rotation field of each shot image.
     */
    private int stepIndex;

    public interface ResultCallback {
        void onResult(com.google.common.util.concurrent.ListenableFuture<LicenseCardEditData> licenseCardEditDataFuture);
    }

    /**
     * IDEL is the only state in which processFrame accepts a frame. PROCESSING lasts from frame
     * capture until calculateUserTipsClip sets IDEL again. FINISH is set by finishScan.
     */
    private enum State {
        IDEL,
        PROCESSING,
        FINISH,
    }


    private ResultCallback resultCallback;

    /**
     * Created in the constructor and never reassigned here, so the null check in setResultListener
     * never fails for this class.
     */
    private LicenseRecognitionTask resultHolder;

    /**
     * True only when stepIndex is the last index given to setStepInfo. On that step the frame
     * skips the preview.
     */
    private boolean isLastStep;
    private State state;
    @NonNull
    private final LicenseTabCallback cardModel;
    @NonNull
    private final LicenseType licenseInfo;
    @NonNull
    private final ExtendedViewModelHub serviceLocator;
    @NonNull
    private final ScanStepHost stepHost;
    @NonNull
    private final LicenseImageInput cardEditor;
    private ScanStep scanStep;

    /**
     * Shared tag for every image queued in this handler's lifetime, so all steps of one capture
     * can be grouped together.
     */
    private final String sessionId;

    /**
     * Forwarded as LicenseEditArgs.enabled when finishScan opens the card editor.
     */
    private boolean cropEnabled;
    /**
     * Chooses between the editor and recognition in finishScan. It also decides whether each
     * queued photo or shot calls resultHolder.setup.
     */
    private boolean uploadEnabled = false; //默认是不进行上传的

    public LicenseScanStepDefaultHandler(
            @NonNull LicenseType licenseInfo,
            @NonNull ExtendedViewModelHub serviceLocator,
            @NonNull ScanStepHost stepHost,
            @NonNull LicenseImageInput cardEditor,
            @NonNull LicenseTabCallback cardModel,
            @Nullable ResultCallback resultCallback) {
        this.licenseInfo = licenseInfo;
        this.serviceLocator = serviceLocator;
        this.stepHost = stepHost;
        this.cardEditor = cardEditor;
        this.cardModel = cardModel;
        this.resultCallback = resultCallback;
        // The session id is the current time formatted with the hhmmss pattern from resources. If
        // building or applying that format throws, it falls back to the millisecond clock as a
        // decimal string.
        String beginTime;
        try {
            beginTime = SystemUtil.i(ResourceUtil.getString(R.string.date_format_hhmmss)).format(new Date());
        } catch (Exception e) {
            beginTime = "" + System.currentTimeMillis();
        }
        this.sessionId = beginTime;
        this.state = State.IDEL;
        this.resultHolder = new LicenseRecognitionTask();
    }

    /**
     * Reports the camera back click with the license name and the step the user was on.
     */
    public void reportStepState() {
        LicenseEditStat.reportCameraBackClick(this.serviceLocator, licenseInfo.getName(), stepIndex);
    }


    /**
     * Marks the scan finished so processFrame ignores further frames. With a result callback, the
     * caller receives the process future and the window is hidden. Otherwise the card editor
     * opens, or recognition starts when upload is enabled.
     */
    public void finishScan() {
        this.state = State.FINISH;
        if (resultCallback != null) {
            // Both this cast and the addInput casts require cardEditor to be a LicenseProcessTask.
            // Any other LicenseImageInput throws ClassCastException here.
            resultCallback.onResult(((LicenseProcessTask) cardEditor).getProcessFuture());
            cardModel.setWindowVisible(false);
        } else {
            CameraLayerVModel cameraLayerVModel;
            if (!uploadEnabled) {
                LicenseCardEditController.LicenseEditArgs licenseEditArgs = new LicenseCardEditController.LicenseEditArgs();
                licenseEditArgs.infoLoader = cardEditor;
                licenseEditArgs.licenseType = licenseInfo;
                licenseEditArgs.params = LicenseEditStat.buildBaseParams(this.serviceLocator, licenseInfo.getName());
                licenseEditArgs.enabled = cropEnabled;
                cardModel.startCardEdit(licenseEditArgs);
            } else {
                // onScanFinished is posted through ThreadManager instead of being called inline,
                // so it runs after this method returns.
                ThreadManager.r(2, () -> {
                    stepHost.onScanFinished();
                });
                // Shows a dark white-text bar with a status string while recognition runs.
                // onRecognitionResult posts a non-dark style once a valid result arrives.
                cameraLayerVModel = this.serviceLocator.getViewModel(CameraLayerVModel.class);
                CameraLayerVModel.BarStyle style = new CameraLayerVModel.BarStyle();
                style.dark = true;
                style.text = ResourceUtil.getString(R.string.LicenseScanStepDefaultHandler_54e0c72a);
                style.color = 0xFFFFFFFF;
                cameraLayerVModel.getBarStyle().postValue(style);
                resultHolder.startRecognition(new ScanResultCallback2(LicenseScanStepDefaultHandler.this));
            }
        }

    }

    /**
     * Example: stepCount 3 with stepIndex 2 gives isLastStep true. stepIndex 0 or 1 leaves it
     * false.
     */
    public void setStepInfo(int stepIndex, int stepCount, ScanStep scanStep) {
        this.stepIndex = stepIndex;
        this.scanStep = scanStep;
        this.isLastStep = stepIndex == stepCount - 1;
    }

    /**
     * Every photo takes its ratio, crop and auto-advance flags from the first step config, so
     * getConfigs() must not be empty. The loop index goes into rotation: the third photo gets 2.
     * An empty list queues nothing but still calls finishScan.
     */
    public void processPhotos(List<CacheItem.FileCache> photos) {
        for (int i = 0; i < photos.size(); i++) {
            LicenseImageInput.LicenseImageData licenseImage = new LicenseImageInput.LicenseImageData();
            licenseImage.imageId = "photo";
            licenseImage.filePath = photos.get(i).getFilePath();
            licenseImage.tag = sessionId;
            licenseImage.rotation = i;
            licenseImage.scale = licenseInfo.getSteps().getConfigs().get(0).getRatio();
            licenseImage.selected = licenseInfo.getSteps().getConfigs().get(0).isCropEnabled();
            licenseImage.processed = licenseInfo.getSteps().getConfigs().get(0).isAutoAdvance();
            licenseImage.flipped = LicenseImageUtils.isRoundCornerType(licenseInfo);
            licenseImage.angle = LicenseItemCMSData.getRoundRadiusRatio(licenseInfo.getName());
            ((LicenseProcessTask) cardEditor).addInput(licenseImage);
            // Runs once per photo when uploading, always with the same editor and license type.
            if (uploadEnabled) {
                resultHolder.setup(cardEditor, licenseInfo);
            }
        }
        //直接进行生成card
        finishScan();
    }


    public void processFrame(byte[] pic, Size picSize, Rect clip, int rotation, RectF roundClipRect, int[] parentLocationOnScreen) {
        // Drops the frame unless idle. This keeps a second frame from being queued while one
        // awaits confirmation, and stops frames after finishScan.
        if (state != State.IDEL) {
            return;
        }
        // The first step starts a fresh perf measurement for the whole capture.
        if (stepIndex == 0) {
            LicenseEditPerfStats.reset();
        }
        LicenseEditStat.reportShootImageCapture(this.serviceLocator, licenseInfo.getName(), stepIndex);
        this.state = State.PROCESSING;
        String.format(Locale.CHINA, "begin process pic %s  clip  %s  rotation:%d ", picSize, clip, rotation);
        // The clip rectangle is taken from the scan step in window coordinates. It is then shifted
        // by the gap between the step view's window position and the parent's screen position.
        // Example: view at (0,200) and parent at (0,50) shift it by (0,150).
        RectF roundRectF = scanStep.getClipRect();
        int[] clipLt = new int[2];
        scanStep.getView().getLocationInWindow(clipLt);
        int right = scanStep.getView().getMeasuredWidth();
        int bottom = scanStep.getView().getMeasuredHeight();
        Rect clipRect = new Rect();
        roundRectF.round(clipRect);
        if (parentLocationOnScreen != null && parentLocationOnScreen.length >= 2) {
            clipRect.offset(clipLt[0] - parentLocationOnScreen[0], clipLt[1] - parentLocationOnScreen[1]);
        }
        // A non-empty round clip rect replaces the view size as the reference size and moves the
        // clip to its origin. Example: left 20, top 100, width 600, height 400 gives reference
        // size 600×400 and a shift of (-20,-100).
        if (roundClipRect != null && !roundClipRect.isEmpty()) {
            right = (int) roundClipRect.width();
            bottom = (int) roundClipRect.height();
            clipRect.offset((int) -roundClipRect.left, (int) -roundClipRect.top);
        }
        Rect cropRect = null;
        // With GenreDefaults enabled, cropRect stays null and the frame is queued uncropped.
        if (!GenreDefaults.isEnabled()) {
            cropRect = CropRectCalculator.calculate(clip, rotation, clipRect, new Size(right, bottom));
        }
        ScanCropCallback callback = new ScanCropCallback(this, roundRectF, cropRect, pic, rotation, clip);
        try {
            // The last step queues the frame right away through the callback, with no preview.
            if (isLastStep) {
                // 如果是最后一步，直接开始处理生成卡片
                callback.onReceiveValue(false);
            } else {
                long startTime = System.currentTimeMillis();
                int windowWidth = ResourceUtil.windowWidth;
                // 从原始帧数据中解码出预览用的圆角缩略图
                Bitmap imageBitmap = ProImageUtils.decodeRegionFromBytes(cropRect, pic, DimenUtil.dpToPx(116), rotation, false);
                Bitmap corner = ProImageUtils.toRoundedCorners(imageBitmap, DimenUtil.dpToPx(8));
                if (imageBitmap != null) {
                    imageBitmap.recycle();
                }
                String.format(Locale.CHINA, "decode ui image (%d*%d) use time %d ms  ", imageBitmap != null ? imageBitmap.getWidth() : -1,
                        imageBitmap != null ? imageBitmap.getHeight() : -1,
                        System.currentTimeMillis() - startTime);
                BottomMenuVModel.PreviewImageInfo imageInfo = new BottomMenuVModel.PreviewImageInfo(corner, scanStep);
                // One-based for display: step 0 is shown as 1.
                imageInfo.index = stepIndex + 1;
                imageInfo.title = licenseInfo.getName();
                // The user's answer on the preview reaches ScanCropCallback through this boolean
                // wrapper.
                imageInfo.setResultCallback(new BooleanResultCallback(callback));
                serviceLocator.getViewModel(BottomMenuVModel.class)
                        .getPreviewImageEvent().post(imageInfo);
            }
        } catch (Exception e) {
            // Any failure while building the preview makes the same call as the last-step path.
            callback.onReceiveValue(false);
        }
    }

    // 拍摄帧确认后加入待处理队列，并恢复为可继续拍摄的状态
    public static void calculateUserTipsClip(LicenseScanStepDefaultHandler handler, RectF roundRectF, Rect cropRect,
                                           byte[] pic, int rotation, Rect clip, Boolean result) {
        String.format(Locale.CHINA, "calculate user tips clip from %s to %s ", roundRectF, cropRect);
        // Builds the entry from the raw frame, its rotation and clip, and the crop. Unlike photos
        // and assets, the flags come from the current step's config rather than the first one.
        LicenseImageInput.LicenseImageData licenseImage = new LicenseImageInput.LicenseImageData();
        licenseImage.imageBytes = pic;
        licenseImage.frameRotation = rotation;
        licenseImage.frameClip = clip;
        licenseImage.cropRect = cropRect;
        licenseImage.scale = handler.scanStep.getStepConfig().getRatio();
        licenseImage.selected = handler.scanStep.getStepConfig().isCropEnabled();
        licenseImage.processed = handler.scanStep.getStepConfig().isAutoAdvance();
        licenseImage.tag = handler.sessionId;
        licenseImage.rotation = handler.stepIndex;
        licenseImage.imageId = "shoot";
        LicenseType licenseInfo = handler.licenseInfo;
        licenseImage.flipped = LicenseImageUtils.isRoundCornerType(licenseInfo);
        licenseImage.angle = LicenseItemCMSData.getRoundRadiusRatio(licenseInfo.getName());
        LicenseImageInput cardEditor = handler.cardEditor;
        ((LicenseProcessTask) cardEditor).addInput(licenseImage);
        if (handler.uploadEnabled) {
            handler.resultHolder.setup(cardEditor, licenseInfo);
        }
        // Returns to IDEL before notifying the host, so the next step's frame is accepted.
        handler.state = State.IDEL;
        handler.stepHost.onStepCaptured();
    }


    /**
     * Like processPhotos, but the asset path is stored in sortIndex. resultHolder.setup is never
     * called here, even when upload is enabled.
     */
    public void processAssets(List<String> assetFiles) {
        for (int i = 0; i < assetFiles.size(); i++) {
            LicenseImageInput.LicenseImageData licenseImage = new LicenseImageInput.LicenseImageData();
            licenseImage.imageId = "assets";
            licenseImage.sortIndex = assetFiles.get(i);
            licenseImage.tag = sessionId;
            licenseImage.rotation = i;
            licenseImage.scale = licenseInfo.getSteps().getConfigs().get(0).getRatio();
            licenseImage.selected = licenseInfo.getSteps().getConfigs().get(0).isCropEnabled();
            licenseImage.processed = licenseInfo.getSteps().getConfigs().get(0).isAutoAdvance();
            licenseImage.flipped = LicenseImageUtils.isRoundCornerType(licenseInfo);
            licenseImage.angle = LicenseItemCMSData.getRoundRadiusRatio(licenseInfo.getName());
            ((LicenseProcessTask) cardEditor).addInput(licenseImage);
        }
        //直接进行生成card
        finishScan();
    }

    /**
     * Passes capture info to the recognition task and does nothing more.
     */
    public void setResultListener(LicenseCaptureInfo captureInfo) {
        if (resultHolder != null) {
            resultHolder.setCaptureInfo(captureInfo);
        }
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    /**
     * A blank id or a null or empty URL list shows a toast, posts LICENSE_EMPTY_TOAST and stops,
     * leaving the dark bar in place. Otherwise the bar goes non-dark and the detail page is
     * dispatched with buildParams output under the qk_params key.
     */
    public static void onRecognitionResult(LicenseScanStepDefaultHandler handler, Pair<String, List<String>> idUrlPair) {
        if (StringUtils2.isBlank(idUrlPair.first) || idUrlPair.second == null || idUrlPair.second.isEmpty()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseScanStepDefaultHandler_db8242c2), Toast.LENGTH_SHORT);
            EventDispatcher.getInstance().post(MessageIds.LICENSE_EMPTY_TOAST);
            return;
        }
        CameraLayerVModel cameraLayerVModel = handler.serviceLocator.getViewModel(CameraLayerVModel.class);
        CameraLayerVModel.BarStyle style = new CameraLayerVModel.BarStyle();
        style.dark = false;
        cameraLayerVModel.getBarStyle().postValue(style);
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_CERTIFICATE_DETAIL, 0, 0, URLUtil.b("https://www.myquark.cn/?qk_tech=flutter&qk_biz=camera_assets&qk_module=certificates_detail",
                "qk_params", buildParams(idUrlPair.second, handler.licenseInfo.getName(), idUrlPair.first), true));
    }

    /**
     * Builds JSON with licenceKey, picList (the URLs in order), fid and flutter_view_mode
     * {"immerse": true}, then URL-encodes it as UTF-8. If anything throws, the empty string is
     * returned instead.
     */
    private static String buildParams(List<String> picUrls, String licenceKey, String fid) {
        String ret = "";
        try {
            JSONObject params = new JSONObject();
            params.put("licenceKey", licenceKey);
            JSONArray picList = new JSONArray();
            for (int i = 0; i < picUrls.size(); i++) {
                picList.add(picUrls.get(i));
            }
            params.put("picList", picList);
            params.put("fid", fid);
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            params.put("flutter_view_mode", viewMode);
            ret = URLEncoder.encode(params.toJSONString(), "UTF-8");
        } catch (Throwable e) {

        }
        return ret;
    }

}
