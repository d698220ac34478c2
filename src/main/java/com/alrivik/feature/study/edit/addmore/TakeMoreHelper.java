/*
 * Launches the in-app camera to take one picture or to add pictures to an existing set. Options
 * are collected through setters and are read only when startTake or startContinueTake calls
 * launchTake. launchTake configures a TakeMorePicLauncher, builds the extras map and passes a
 * WeakTaskListener around the caller's callback. The callback field keeps a strong hold on that
 * callback while the camera is open, because the listener holds it only weakly.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.main.TakeMorePicLauncher;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.tab.StudyTabView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public class TakeMoreHelper implements TakeMoreLauncher {

    /**
     * Values for the constructor's cameraType argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CameraType.TYPE_QUARK_CAMERA, CameraType.TYPE_SYSTEM_CAMERA})
    public @interface CameraType {
        int TYPE_QUARK_CAMERA = 0;
        int TYPE_SYSTEM_CAMERA = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ThumbnailScale.CENTER_CROP, ThumbnailScale.ENLARGE_CENTER_CROP})
    public @interface ThumbnailScale {
        int CENTER_CROP = 0;
        int ENLARGE_CENTER_CROP = 1;
    }

    /**
     * The strong reference that keeps the weakly wrapped callback reachable. It is cleared on
     * reset, on a list update unless retake is allowed, and by destroy.
     */
    private TaskCallback callback;
    private boolean fileFlag = false;
    private final int maxPicCount;
    private boolean enableFilePicker = false;
    private boolean enableImagePicker = true;
    private final boolean cmsEnabled;
    private boolean enableWatermark = false;//默认不增加水印
    private String detectorTag;
    private Class<? extends ICameraRTDetector> detectorClass;
    private Class<? extends RenderTarget> renderClass;
    private StudyTabView tabConfig;
    private String hintText;
    private String subtitle;
    @Nullable
    private String picTitle;
    // 是否支持重拍入口
    private boolean canRetake;
    private boolean multiCombine;

    public TakeMoreHelper(@CameraType int cameraType, int maxPicCount, boolean cmsEnabled, boolean enableMultiCombine) {
        this.maxPicCount = maxPicCount;
        this.cmsEnabled = cmsEnabled;
        multiCombine = enableMultiCombine;
    }

    /**
     * Reads every option field at call time, so setters called after a launch only affect later
     * launches.
     */
    private void launchTake(String appendId, int existPics, int maxCount, @NonNull final TaskCallback callback, boolean openCamera, boolean replace) {
        TakeMorePicLauncher launcher = new TakeMorePicLauncher(cmsEnabled);
        // picTitle goes to the reach-max toast, hintText to the entry tab, and enableWatermark to
        // setCorrectImage.
        launcher.setReachMaxToast(picTitle);
        launcher.setEntryTab(hintText);
        launcher.setCorrectImage(enableWatermark);
        this.callback = callback;
        HashMap<String, Object> extra = new HashMap<>();
        // A fresh take forces single-shot mode; adding to a set forces continuous mode.
        extra.put("key_continues_mode", openCamera ? TakePicContinuesMode.FORCE_SINGLE : TakePicContinuesMode.FORCE_CONTINUES);
        extra.put("key_enable_file_picker", enableFilePicker);
        extra.put("key_enable_image_picker", enableImagePicker);
        extra.put("key_subtitle", subtitle);
        extra.put("key_can_retake", canRetake);
        extra.put("key_multi_combine", multiCombine);
        launcher.openCamera(appendId, existPics, maxCount, detectorTag, new WeakTaskListener(this.callback) {
                    @Override
                    public void onReset() {
                        super.onReset();
                        // After forwarding the reset, the helper releases its strong hold so the
                        // callback can be collected.
                        TakeMoreHelper.this.callback = null;
                    }

                    @Override
                    public void onListUpdate(List<CaptureItem> list, String s) {
                        super.onListUpdate(list, s);
                        // When retake is allowed the hold is kept, so later events from a retake
                        // still reach the caller.
                        if (!canRetake()) {
                            TakeMoreHelper.this.callback = null;
                        }
                    }

                    @Override
                    public void onItemSelected(CaptureItem item) {
                        super.onItemSelected(item);
                    }

                    @Override
                    public void onItemsChanged(List<CaptureItem> preItems) {
                        super.onItemsChanged(preItems);
                    }
                }, extra, fileFlag, replace,
                detectorClass, renderClass, tabConfig);
    }

    @Override
    public void startTake(@NonNull TaskCallback callback, boolean replace) {
        // A fresh take: no append id, zero existing pictures and room for exactly one.
        launchTake(null, 0, 1, callback, true, replace);
    }

    @Override
    public void startContinueTake(String appendId, int existsPicCount, @NonNull TaskCallback callback, boolean replace) {
        // Example: maxPicCount 9 with 3 existing pictures allows 6 more. Nothing stops the result
        // from being zero or negative.
        final int left = maxPicCount - existsPicCount;
        launchTake(appendId, existsPicCount, left, callback, false, replace);
    }

    public TakeMoreHelper setFileFlag(boolean fileFlag) {
        this.fileFlag = fileFlag;
        return this;
    }

    @Override
    public void destroy() {
        callback = null;
    }

    public boolean canRetake() {
        return canRetake;
    }

    /**
     * Also decides whether the callback survives a list update, as set up in launchTake.
     */
    public void setCanRetake(boolean canRetake) {
        this.canRetake = canRetake;
    }

    public TakeMoreHelper setEnableWatermark(boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
        return this;
    }

    public TakeMoreHelper setDetector(String selfTag, Class<? extends ICameraRTDetector> detectorClass,
                                      @Nullable Class<? extends RenderTarget> renderClass) {
        this.detectorTag = selfTag;
        this.detectorClass = detectorClass;
        this.renderClass = renderClass;
        return this;
    }

    public TakeMoreHelper setTabConfig(StudyTabView tabConfig) {
        this.tabConfig = tabConfig;
        return this;
    }

    /**
     * These setters return void, unlike the chaining setters, so they cannot sit in a builder
     * chain.
     */
    public void setEnableFilePicker(boolean enableFilePicker) {
        this.enableFilePicker = enableFilePicker;
    }

    public void setEnableImagePicker(boolean enableImagePicker) {
        this.enableImagePicker = enableImagePicker;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public TakeMoreHelper setPicTitle(String picTitle) {
        this.picTitle = picTitle;
        return this;
    }

    public TakeMoreHelper setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }
}
