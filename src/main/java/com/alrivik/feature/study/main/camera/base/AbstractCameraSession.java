/*
 * Captures cropped snapshots from a preview view and delivers them as cached bitmaps. The
 * constructor looks up the shared CameraControlVModel, initialises the camera library and fixes a
 * 3:4 preview size. detect() allows one snapshot at a time: it sets the capturing flag, asks the
 * config provider for the crop rectangle and hands a QuanoVelCallback to the preview view, which
 * clears the flag and forwards the result. track() runs the same path but posts the result to the
 * LiveData returned by getResults(). Subclasses must assign previewView; until they do, detect()
 * does nothing.
 */
package com.alrivik.feature.study.main.camera.base;

import android.content.Context;
import android.os.SystemClock;
import android.util.Rational;
import android.util.Size;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraConfigProvider;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.feature.study.main.camera.camerax.GestureCameraPreviewView;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import render.photo.PhotoCropRegion;
import app.camera.stat2.CameraTechStat;
import app.sysinfo.ScreenUtil;
import app.toggle.SwitchState;
import camera.frame.FrameCallback;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

public abstract class AbstractCameraSession implements IStudyCameraSession {
    protected GestureCameraPreviewView previewView;
    /**
     * Portrait preview resolution, width by height, computed once in the constructor.
     */
    protected Size previewSize;
    protected IStudyCameraConfigProvider configProvider = new IStudyCameraConfigProvider.FullFramePreviewConfigProvider();
    /**
     * Set by detect() before a snapshot starts and cleared by QuanoVelCallback, so at most one
     * snapshot is in flight per session.
     */
    protected final AtomicBoolean capturing = new AtomicBoolean(false);
    protected final CameraTechStat statTracker;
    protected CameraControlVModel cameraControlVModel;
    protected Context context;
    @NonNull
    protected ExtendedViewModelHub services;
    /** Frame callback a camera tab sets on the session; the tab clears it (null) when it goes inactive. */
    @Nullable
    protected FrameCallback frameCallback;

    public AbstractCameraSession(@NonNull Context activity,
                                 @NonNull CameraTechStat statTracker,
                                 @NonNull ExtendedViewModelHub services,
                                 StudyCameraWindowConfig cameraConfig) {
        cameraControlVModel = services.getViewModel(CameraControlVModel.class);
        SkCameraInitializer.initSkCamera();
        SwitchState.setEnabled(ReleaseConfig.isDevRelease());
        this.context = activity;
        this.statTracker = statTracker;
        this.services = services;
        ScreenOrientationVModel screenOrientationViewModel = services.getViewModel(ScreenOrientationVModel.class);
        // Screens 1000 px wide or more get 1080, others 720. With the 4/3 factor this gives 1080 ×
        // 1440 or 720 × 960.
        final int width = ScreenUtil.getScreenWidth() >= 1000 ? 1080 : 720;
        // screen get height by width
        this.previewSize = new Size(width, (int) (width * new Rational(4, 3).floatValue()));
        Objects.toString(this.previewSize);
    }

    public void setFrameCallback(@Nullable FrameCallback callback) {
        this.frameCallback = callback;
    }

    @Override
    public void detect(@Nullable float[] previewRect,
                       boolean savePhoto, ValueCallback<CacheItem.BitmapCache> resultCallback) {
        // A call made while a snapshot is running is dropped, not queued, and its resultCallback
        // is never invoked.
        if (capturing.get()) return;
        // Returns before setting the flag, so calls made before a preview exists do not block
        // later ones.
        if (previewView == null) return;
        // The flag is reset only by QuanoVelCallback. If a snapshot never calls back, later
        // detect() calls will keep returning early.
        capturing.set(true);
        // Start of the timing that QuanoVelCallback reports as snapshot duration.
        long startTime = SystemClock.elapsedRealtime();
        // Only a custom provider takes the caller's rectangle. With any other provider the
        // previewRect argument is ignored.
        if (configProvider instanceof IStudyCameraConfigProvider.CustomPreviewConfigProvider) {
            ((IStudyCameraConfigProvider.CustomPreviewConfigProvider) configProvider).setPreviewRect(previewRect);
        }
        // The rectangle is read back after the provider adapts it. Its first four values go into
        // the crop region in order, so it must hold at least four.
        float[] previewRectAfterAdapt = configProvider.getPreviewRect();
        PhotoCropRegion resultSnapshotPicOption = new PhotoCropRegion(
                previewRectAfterAdapt[0], previewRectAfterAdapt[1],
                previewRectAfterAdapt[2], previewRectAfterAdapt[3],
                new QuanoVelCallback(this, savePhoto, resultCallback, startTime));
        // The result arrives later through QuanoVelCallback, not as a return value.
        previewView.takeSnapshot(resultSnapshotPicOption);
    }

    @Override
    public void track(@Nullable float[] previewRect, boolean savePhoto) {
        // Same as detect(), but observers of getResults() receive the bitmap through postValue, so
        // it may be called from any thread.
        detect(previewRect, savePhoto, new PostValueCallback(this));
    }

    public SKCameraPreviewView getPreviewView() {
        return previewView;
    }

    /** The preview config in use (full frame until the window sets one). */
    @NonNull
    public IStudyCameraConfigProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * Takes effect on the next detect() call. A snapshot already running keeps the rectangle it
     * read.
     */
    public void setConfigProvider(@NonNull IStudyCameraConfigProvider configProvider) {
        this.configProvider = configProvider;
        configProvider.getPreviewAspect();
    }

    @Override
    public MutableLiveData<CacheItem.BitmapCache> getResults() {
        // This is the same LiveData that track() posts to through PostValueCallback.
        return cameraControlVModel.getCaptureInfo();
    }

}
