/*
 * Base for tabs that take one picture per zoom level in a single session request. Each JPEG is
 * written to a temp file, given EXIF rotation and put in the image cache. Once zoomCount frames
 * have been cached, their keys go to the callback in arrival order. In multi-focus mode a toast is
 * shown and the bottom menu's enabled event is set true for the run, then set false when it
 * finishes or the tab goes inactive.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.LegacyImageUtils;

import app.camera8.ExifOrientationUtil;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import app.file2.FileUtils3;
import ui.CameraCaptureParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多焦段拍照的功能
 */
public abstract class MultiFocusTakeTabManager extends CameraTabManager {

    public MultiFocusTakeTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
    }

    /**
     * If tags is given, it is filled in place with per-shot timing and sizes, so it must be
     * mutable. If callback is null, frames are still cached but no one is told.
     */
    protected void takeMultiFocusPictures(RegionRequest request, int zoomCount, @Nullable Map<String, String> tags, PaperScanCallback<String> callback) {
        boolean isMultiFocus = zoomCount > 1;
        if (isMultiFocus && mToastVModel != null) {
            mToastVModel.getTipsToastEvent().postValue(new TipsToastUIData(ResourceUtil.getString(R.string.MultiFocusTakeTabManager_0399e5b3), 2000L));
        }
        if (isMultiFocus) {
            // Uses setValue, so this must run on the main thread. The reset inside the frame
            // callback uses postValue instead.
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getEnabledEvent().setValue(true);
        }
        List<String> paths = new ArrayList<>();
        AtomicInteger counter = new AtomicInteger(0);
        // Single-element arrays let the anonymous callback update these values, because captured
        // locals must be effectively final.
        int[] length = new int[]{0};
        int[] index = new int[]{1};
        long[] time = new long[]{System.currentTimeMillis()};
        mCameraSession.dispatchAction(request, zoomCount, new FrameCallback() {

            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] jpegData) {
                CameraCaptureParams cameraCaptureParams = frame.getSource();
                if (cameraCaptureParams != null) {
                    // Stores the frame's rotation as a string under "jpg_orie" on its source
                    // params.
                    cameraCaptureParams.putParam("jpg_orie", "" + frame.getRotation());
                }
                length[0] += jpegData.length;
                if (tags != null) {
                    tags.put("img_size", String.valueOf(jpegData.length));
                    // Each take_time_N is the gap since the previous frame, or since the request
                    // for the first frame. For example, frames at 120 ms and 300 ms give
                    // take_time_1=120 and take_time_2=180. img_size keeps only the latest frame's
                    // size.
                    tags.put("take_time_" + index[0], String.valueOf(System.currentTimeMillis() - time[0]));
                }
                CacheItem.SmartImageCache imageCache = cacheImage(jpegData, frame.getRotation());
                // A frame that fails to cache is reported as an error and not counted. The count
                // then can't reach zoomCount, so onResult is not called for this request.
                if (imageCache == null) {
                    if (callback != null) {
                        callback.onError(new IOException("Failed to write captured image"));
                    }
                    return;
                }
                paths.add(imageCache.getKey());
                // Only the frame that brings the count to zoomCount delivers the list; with
                // zoomCount 3, the third cached frame calls onResult with three keys. file_size is
                // the sum of every frame's byte length, including frames that failed to cache.
                if (callback != null && counter.addAndGet(1) == zoomCount) {
                    if (tags != null) {
                        tags.put("file_size", String.valueOf(length[0]));
                    }
                    if (isMultiFocus) {
                        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEnabledEvent().postValue(false);
                    }
                    callback.onResult(paths, frame);
                }
                index[0]++;
                time[0] = System.currentTimeMillis();
            }

            @Override
            public void onError(@NonNull Exception ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }

            @Override
            public void onClosed() {
                // Session close is reported as onComplete, separately from onResult.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Returns null when writing fails. On success, the entry holds the file's absolute path and is
     * already in the cache.
     */
    private CacheItem.SmartImageCache cacheImage(byte[] originData, int rotation) {
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        // The temp path is derived from the new entry's key, and that key is the value added to
        // the result list.
        File imageFile = FileUtils3.createFile(LegacyImageUtils.createTempFilePath(smartImageCache.getKey()));
        try {
            FileUtils3.writeBytes(imageFile, originData, false);
        } catch (IOException e) {
            return null;
        }
        // Rotation is written as EXIF after the bytes are written. If the write failed, null is
        // returned and nothing is cached.
        ExifOrientationUtil.applyExifRotation(imageFile, rotation);
        smartImageCache.setPath(imageFile.getAbsolutePath());
        CacheManager.getInstance().getCacher().put(smartImageCache);
        return smartImageCache;
    }

    @Override
    public void onInactive() {
        // Resets the enabled event before leaving, so a multi-focus run that is cut short doesn't
        // leave the menu enabled.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEnabledEvent().setValue(false);
        super.onInactive();
    }
}
