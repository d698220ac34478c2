/*
 * Holds the camera screen's state as LiveData for views and camera code to observe: capture mode,
 * resolution selection, flash, grid, zoom, preview geometry and one-shot events. The constructor
 * loads stored settings from CameraSettings and SharedPrefs and wires observers. When previewReady
 * turns TRUE, a pending or saved capture mode is applied. Each captureMode change drives
 * highQualityEnabled and a CaptureModeObserver, and multiCombineEnabled is written back to
 * settings. switchCaptureMode defers a mode change until the preview is ready. Config lookups give
 * a real mode only for camera index 1 with resolution selection enabled; otherwise they give
 * NOT_SET and the default config.
 */
package com.alrivik.feature.study.main.camera;

import android.content.Context;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.prefs2.SharedPrefs;
import app.util11.SwitchableLiveData;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CMResolutionConfigManager;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import debug.ThreadAssert;

public class CameraControlVModel implements ArStudyCallbacks {
    private final MutableLiveData<CacheItem.BitmapCache> captureInfo = new MutableLiveData<>(null);
    /**
     * Starts at 1, the only index that getCaptureModeByIndex maps to the stored capture mode.
     */
    private final MutableLiveData<Integer> cameraIndex = new MutableLiveData<>(1);
    /**
     * Posted with zoomIndex by the preview setters, but only when zoomIndex is non-zero.
     */
    private final MutableLiveData<Integer> zoomValue = new MutableLiveData<>();
    private final MutableLiveData<int[]> frameSize = new MutableLiveData<>();
    /** The preview view's window position and size, {x, y, width, height}, set on each layout. */
    private final MutableLiveData<int[]> previewLocation = new MutableLiveData<>();
    /** TRUE turns the preview render effect on; FALSE or null turns it off. */
    private final MutableLiveData<Boolean> previewEnable = new MutableLiveData<>();
    /**
     * Set to NOT_SET in the constructor and replaced once the preview and resolution selection are
     * both ready.
     */
    private final MutableLiveData<CAPTURE_MODE> captureMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> supportsResolutionSelect = new MutableLiveData<>();
    /**
     * Gates both switchCaptureMode and getCaptureModeByIndex; its real value comes from the
     * updateResolutionSelect(true) call in the constructor.
     */
    private final MutableLiveData<Boolean> resolutionSelectEnabled = new MutableLiveData<>(false);
    /**
     * Starts false; turning it TRUE fires the constructor's observer, which applies the pending or
     * saved mode.
     */
    private final MutableLiveData<Boolean> previewReady = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> flashReady = new MutableLiveData<>();
    private final MutableLiveData<Boolean> check3AEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> highQualityEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> gridEnabled = new MutableLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> cameraEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> previewEvent = new EventLiveData<>();
    private final MutableLiveData<Integer> flashMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> featureEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> captureEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> multiCombineEnabled = new MutableLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> scanEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> takePhotoAction = new EventLiveData<>();
    private final SwitchableLiveData<Integer> zoomStream = new SwitchableLiveData<>();
    private final MutableLiveData<Boolean> cameraReady = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> resolutionSwitchAllowed = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> zoomAllowed = new MutableLiveData<>(false);
    private final CameraSettings cameraSettings;
    /**
     * Entries are only ever put as true, so an absent key reads as disabled in hasFeature.
     */
    private final Map<String, Boolean> featureFlags = new HashMap<>();
    private final CMResolutionConfigManager resolutionConfigManager;
    private final LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> captureModeConfigs;
    private final MutableLiveData<Float[]> previewRatios = new MutableLiveData<>(null);
    /**
     * Stays -1 until setCurrentOrientation is called.
     */
    private int currentOrientation = -1;
    private final MutableLiveData<ScreenBrightenStatus> screenBrightenStatus = new MutableLiveData<>();
    private int zoomIndex;
    /**
     * The latest mode requested while the preview was not ready, with its persist flag; a later
     * request overwrites both.
     */
    private CAPTURE_MODE pendingCaptureMode;
    private boolean pendingCommit = false;
    /**
     * Default 4:3 ratio, replaced in the constructor by the value saved under
     * "key_camera_resolution".
     */
    private final MutableLiveData<Float> aspectRatio = new MutableLiveData<>(1.3333334f);

    /**
     * Only index 1 (top) and index 3 (bottom) are written, so indices 0 and 2 stay 0.
     * getPreviewRect returns this same array, so its holders see later writes.
     */
    private final float[] previewRect = new float[4];

    public enum ScreenBrightenStatus {
        HIGH,
        AUTO
    }

    public CameraControlVModel(Context context) {
        resolutionConfigManager = new CMResolutionConfigManager();
        // The config map is read once here; getConfigByIndex uses this cached map.
        captureModeConfigs = resolutionConfigManager.getConfigs();
        cameraSettings = new CameraSettings(context);
        captureMode.setValue(CAPTURE_MODE.NOT_SET);
        // Once preview and resolution select are ready, apply the pending mode or restore the saved one
        previewReady.observeForever(ready -> {
            // observeForever calls the observer at once with the initial false, so nothing happens
            // until previewReady is set TRUE. Enabling resolution selection later does not call it
            // again.
            if (resolutionSelectEnabled.getValue() == Boolean.TRUE && ready == Boolean.TRUE) {
                if (pendingCaptureMode != null) {
                    // previewReady is already TRUE here, so switchCaptureMode sets the mode at
                    // once, honouring the persist flag saved with it.
                    switchCaptureMode(pendingCaptureMode, pendingCommit);
                    pendingCaptureMode = null;
                } else {
                    boolean isVip = ScanMemberManager.getInstance().isVip();
                    CAPTURE_MODE defaultCaptureMode = CaptureModeHelper.getDefaultCaptureMode(isVip);
                    // The mode saved for camera index 1, or the default for the user's VIP state
                    // if nothing is saved.
                    CAPTURE_MODE currentCaptureMode = cameraSettings.getCaptureMode(1, defaultCaptureMode);
                    CaptureModeConfig config = resolutionConfigManager.getConfigs().get(currentCaptureMode);
                    // Example: a saved HIGH_QUALITY whose config is limited and not free, for a
                    // non-VIP user, falls back to the non-VIP default. Persist is false, so the
                    // saved choice is left as it was.
                    if (config != null && config.isLimitEnabled() && !isVip && !config.isFreeLimit()) {
                        currentCaptureMode = CaptureModeHelper.getDefaultCaptureMode(false);
                    }
                    switchCaptureMode(currentCaptureMode, false);
                }
            }
        });
        captureMode.observeForever(captureMode -> {
            // Keeps highQualityEnabled in step with captureMode: it is true only for HIGH_QUALITY.
            if (captureMode == CAPTURE_MODE.HIGH_QUALITY) {
                highQualityEnabled.setValue(true);
            } else {
                highQualityEnabled.setValue(false);
            }
        });
        supportsResolutionSelect.setValue(true);
        flashReady.setValue(true);
        gridEnabled.setValue(cameraSettings.isSecondFocusEnabled());
        captureMode.observeForever(new CaptureModeObserver(this));
        featureEnabled.setValue(cameraSettings.isAutoCropEnabled());
        // 4 is the value isFlashTorch treats as torch. The flash key is rewritten with the state
        // saved before torch, so flashMode below starts from that state instead.
        if (cameraSettings.getFlashMode() == 4) {
            cameraSettings.putInt("key_tool_flash", cameraSettings.getFlashStateBeforeTorch());
        }
        flashMode.setValue(cameraSettings.getFlashMode());
        aspectRatio.setValue(SharedPrefs.getFloat2("key_camera_resolution", 1.3333334f));
        // Must run on the main thread, because updateResolutionSelect asserts it.
        updateResolutionSelect(true);
        multiCombineEnabled.setValue(cameraSettings.isMultiCombineEnabled()); //本地多拍持久化
        // Every later change is stored; null is stored as false.
        multiCombineEnabled.observeForever(isEnabled -> cameraSettings.putFlag("key_local_multi_combine", isEnabled == Boolean.TRUE));
    }

    public EventLiveData<ActionContract.ActionParams2> getCameraEvent() {
        return cameraEvent;
    }

    public MutableLiveData<Boolean> getMultiCombineEnabled() {
        return multiCombineEnabled;
    }

    public MutableLiveData<Boolean> getCaptureEnabled() {
        return captureEnabled;
    }

    public MutableLiveData<Float[]> getPreviewRatios() {
        return previewRatios;
    }

    @NonNull
    public float[] getPreviewRect() {
        return previewRect;
    }

    public MutableLiveData<int[]> getPreviewLocation() {
        return previewLocation;
    }

    public MutableLiveData<Boolean> getPreviewEnable() {
        return previewEnable;
    }

    public MutableLiveData<int[]> getFrameSize() {
        return frameSize;
    }

    public MutableLiveData<ScreenBrightenStatus> getScreenBrightenStatus() {
        return screenBrightenStatus;
    }

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public MutableLiveData<Boolean> getFlashReady() {
        return flashReady;
    }

    @NonNull
    public MutableLiveData<CacheItem.BitmapCache> getCaptureInfo() {
        return captureInfo;
    }

    public SwitchableLiveData<Integer> getZoomStream() {
        return zoomStream;
    }

    public MutableLiveData<Integer> getFlashMode() {
        return flashMode;
    }

    public MutableLiveData<Boolean> getHighQualityEnabled() {
        return highQualityEnabled;
    }

    public MutableLiveData<Boolean> getZoomAllowed() {
        return zoomAllowed;
    }

    public boolean hasFeature(String feature) {
        return featureFlags.get(feature) == Boolean.TRUE;
    }

    public boolean isFlashTorch() {
        // A null flash mode counts as not torch.
        return flashMode.getValue() != null && flashMode.getValue() == 4;
    }

    /**
     * The top fraction is i / i2; for example, 120 and 1200 give 0.1. Floating-point division
     * means an i2 of 0 gives Infinity or NaN rather than an exception.
     */
    public void setPreviewTopOffset(int i, int i2) {
        this.zoomIndex = i;
        setPreviewRectTop((float) i / (float) i2);
        if (this.zoomIndex != 0) {
            zoomValue.postValue(this.zoomIndex);
        }
    }

    public void setCurrentOrientation(int orientation) {
        currentOrientation = orientation;
    }

    public void setPreviewRectBottom(@FloatRange(from = 0.0f, to = 1.0f) float bottom) {
        previewRect[3] = bottom;
        // Re-posts the zoom index stored by setPreviewTopOffset, so observers get it again after
        // the bottom edge changes.
        if (this.zoomIndex != 0) {
            zoomValue.postValue(this.zoomIndex);
        }
    }

    public void setPreviewRectTop(@FloatRange(from = 0.0f, to = 1.0f) float top) {
        previewRect[1] = top;
    }

    public void enableFeature(String feature) {
        featureFlags.put(feature, true);
    }

    public void setZoomAllowed(boolean enabled) {
        zoomAllowed.setValue(enabled);
    }

    public void setCheck3AEnabled(boolean enabled) {
        // True only if enabled is set, the current config shows a hint, and the remote parameter
        // (default "1") equals "1".
        boolean valid = enabled && getCurrentConfig().isShowHint() && "1".equals(CMSService.getInstance().getParamConfig("cd_camera_enable_check_3A_before_capture", "1"));
        check3AEnabled.setValue(valid);
    }

    public void switchCaptureMode(CAPTURE_MODE captureMode, boolean persist) {
        // If the preview is ready but resolution selection is off, the request is dropped, not
        // stored.
        if (previewReady.getValue() == Boolean.TRUE) {
            if (resolutionSelectEnabled.getValue() == Boolean.TRUE) {
                this.captureMode.setValue(captureMode);
                if (persist) {
                    cameraSettings.setCaptureMode(1, captureMode);
                }
            }
        } else {
            // Applied later by the previewReady observer; only the latest deferred request
            // survives.
            pendingCaptureMode = captureMode;
            pendingCommit = persist;
        }
    }

    public void setResolutionSwitchAllowed(boolean allowed) {
        // Allowed only if the caller allows it and CaptureModeHelper reports that switching is
        // supported.
        resolutionSwitchAllowed.setValue(allowed && CaptureModeHelper.isResolutionSwitchSupported());
    }

    public void updateResolutionSelect(boolean enabled) {
        ThreadAssert.check(ThreadManager.isMainThread());
        // All four conditions must hold: selection supported, the caller enables it, a
        // high-performance device, and the remote parameter (default "1") equals "1".
        boolean enable = supportsResolutionSelect.getValue() == Boolean.TRUE && enabled && SystemUtil.isHighPerformanceDevice() && "1".equals(CMSService.getInstance().getParamConfig("cd_camera_enable_resolution_select", "1"));
        resolutionSelectEnabled.setValue(enable);
    }

    public MutableLiveData<Boolean> getFeatureEnabled() {
        return featureEnabled;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {

    }

    public void clearCaptureInfo() {
        captureInfo.setValue(null);
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    public MutableLiveData<Boolean> getGridEnabled() {
        return gridEnabled;
    }

    /** A photo is being taken (the shutter was pressed); set by the capture side, observed by the tab helpers. */
    public EventLiveData<ActionContract.ActionParams2> getTakePhotoAction() {
        return takePhotoAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getScanEvent() {
        return scanEvent;
    }

    public MutableLiveData<CAPTURE_MODE> getCaptureMode() {
        return captureMode;
    }

    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getCaptureModeConfigs() {
        return captureModeConfigs;
    }

    public MutableLiveData<Integer> getCameraIndex() {
        return cameraIndex;
    }

    public MutableLiveData<Float> getAspectRatio() {
        return aspectRatio;
    }

    @NonNull
    public CaptureModeConfig getCurrentConfig() {
        return getConfigByIndex(cameraIndex.getValue());
    }

    @NonNull
    public CaptureModeConfig getConfigByIndex(int index) {
        CAPTURE_MODE captureMode = getCaptureModeByIndex(index);
        CaptureModeConfig result = null;
        // NOT_SET covers any index other than 1 and the case where resolution selection is off;
        // both get the default config.
        if (captureMode == CAPTURE_MODE.NOT_SET) {
            return resolutionConfigManager.getDefaultConfig();
        }
        LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> configs = captureModeConfigs;
        if (configs != null) {
            result = configs.get(captureMode);
        }
        // A mode missing from the config map also falls back to the default config, which keeps
        // the @NonNull contract.
        return result == null ? resolutionConfigManager.getDefaultConfig() : result;
    }

    @NonNull
    public CAPTURE_MODE getCurrentCaptureMode() {
        return getCaptureModeByIndex(cameraIndex.getValue());
    }

    @NonNull
    public CAPTURE_MODE getCaptureModeByIndex(int index) {
        if (resolutionSelectEnabled.getValue() == Boolean.TRUE) {
            // Example: with selection enabled, index 0 gives NOT_SET, and index 1 gives the
            // current mode, or NOT_SET if that mode is null.
            return index == 1 ? (captureMode.getValue() == null ? CAPTURE_MODE.NOT_SET : captureMode.getValue()) : CAPTURE_MODE.NOT_SET;
        }
        return CAPTURE_MODE.NOT_SET;
    }

    public MutableLiveData<Boolean> getResolutionSwitchAllowed() {
        return resolutionSwitchAllowed;
    }

    public MutableLiveData<Boolean> getResolutionSelectEnabled() {
        return resolutionSelectEnabled;
    }

    public MutableLiveData<Boolean> getCameraReady() {
        return cameraReady;
    }

    public EventLiveData<ActionContract.ActionParams2> getPreviewEvent() {
        return previewEvent;
    }

    public MutableLiveData<Boolean> getPreviewReady() {
        return previewReady;
    }

}
