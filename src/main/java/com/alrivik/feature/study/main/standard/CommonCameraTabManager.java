/*
 * Base camera tab that turns a shutter press or a picked photo into a result sent through a
 * CameraResultSender. The constructor creates the sender via createPresenter and subscribes to the
 * bottom menu's select and thumbnail events. A select event leads to takeShoot, which requests a
 * frame, writes its bytes to a temp file with EXIF rotation, caches it and calls sendSingle with
 * the screen rotation. Thumbnail picks go through PhotoCacheObserver, and SampleImageLoader feeds
 * sample images through the same sender.
 */
package com.alrivik.feature.study.main.standard;

import android.util.Log;

import androidx.annotation.NonNull;

import app.context2.Logger2;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.LegacyImageUtils;

import app.camera8.ExifOrientationUtil;

import app.file2.FileUtils3;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import java.io.File;

import app.scan.vmodel.ScreenOrientationVModel;

import raldetec.RaldeTecReporter;

public abstract class CommonCameraTabManager<P extends CameraResultSender> extends CameraTabManager {
    protected P presenter;
    protected NorsaNixID subTabId;
    public CommonCameraTabManager(CameraTabContext context, NorsaNixID subTabId) {
        super(context);
        this.subTabId = subTabId;
        // Called from the constructor, so a subclass's createPresenter runs before the subclass's
        // own fields are initialized; a null result fails the check below.
        presenter = createPresenter();
        Logger2.checkNotNull(presenter);
        bindViewModels();
    }

    protected void bindViewModels() {
        // The select event triggers takeShoot through ShootEventObserver.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observeEvent(this, new ShootEventObserver(this));
        // A picked thumbnail is sent as a "photo" result through PhotoCacheObserver.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observeEvent(this, new PhotoCacheObserver(this));
    }


    //根据实现不同，提供截取相机的技术方案
    protected void takeShoot() {
        // Read before the frame request, so the rotation reflects the screen orientation at the
        // press, not when the frame arrives.
        final Integer orientation = mCameraViewModel.getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
        mCameraSession.dispatchEvent(new RegionRequest(), new FrameCallback() {
            @Override
            public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] bytes) {
                try {
                    // Adding 360 before the modulo keeps negative degrees in range: -90 becomes
                    // 270 and 90 stays 90.
                    int rotation = (StudyTopicTabManager.orientationToDegrees(orientation) + 360) % 360;
                    CacheItem.SmartImageCache cacheItem = new CacheItem.SmartImageCache();
                    // The temp path is derived from the new cache item's key, so each capture gets
                    // its own file.
                    File tempFile = FileUtils3.createFile(LegacyImageUtils.createTempFilePath(cacheItem.getKey()));
                    FileUtils3.writeBytes(tempFile, bytes, false);
                    // Bytes are written first, and the EXIF rotation then applied to the written
                    // file using the frame's own rotation, which is separate from the screen
                    // rotation passed to sendSingle.
                    ExifOrientationUtil.applyExifRotation(tempFile, cameraFrame.getRotation());
                    cacheItem.setPath(tempFile.getAbsolutePath());
                    // Cached before sending so the result item can be resolved through the cache
                    // key.
                    CacheManager.getInstance().getCacher().put(cacheItem);
                    presenter.sendSingle(cacheItem, "shoot", rotation);
                } catch (Throwable throwable) {
                    // Any failure is only logged; no result is sent for that frame.
                    Log.e("CommonCameraTabManager", "Failed to handle captured frame", throwable);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {

            }
        });
        // Reported right after the request is dispatched, whether or not a frame later arrives.
        RaldeTecReporter.reportImageCaptureDefault(subTabId,mCameraViewModel.getStatParams(),"default","shoot", StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
    }

    @Override
    public void onActive() {
        super.onActive();
        // Turns on the bottom menu loading state each time the tab becomes active.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(true);
    }

    @Override
    protected boolean shouldPreconnect() {
        return true;
    }

    public abstract P createPresenter();
}
