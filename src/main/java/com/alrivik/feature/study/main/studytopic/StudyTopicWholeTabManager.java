package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.uc.sdk.ulog.ULog;

import app.scan.vmodel.ScreenOrientationVModel;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import message.EventDispatcher;
import message.MessageIds;
import raldetec.RaldeTecReporter;

/**
 * The whole-page search tab (STUDY_TOPIC_WHOLE), hosted by StudyTopicTabManagerProxy: a shot or a
 * picked album image is rotated upright, wrapped as a bitmap cache and opened in the camera result
 * page under this tab's id; the result page's whole-page view (WholePageBgView) uploads the page
 * and searches all of its questions (CameraResultPresenter2.reloadResult).
 */
public class StudyTopicWholeTabManager extends CameraTabManager {
    private static final String TAG = "StudyTopicWholeTabManager";

    public StudyTopicWholeTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        BottomMenuVModel bottomMenu = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        bottomMenu.getSelectEvent().observeEvent(this, actionParams -> takeShoot());
        bottomMenu.thumbnailListEvent.observeEvent(this, this::searchPickedImage);
    }

    private void searchPickedImage(@Nullable CacheItem.FileCache fileCache) {
        if (fileCache == null) {
            return;
        }
        Observable.just(fileCache)
                .subscribeOn(Schedulers.io())
                .map(cache -> ProImageUtils.decodeScaled(cache.getFilePath(), 2000L))
                .map(new RotateBitmapFunction(fileCache))
                .map(new BitmapToCacheItemFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cache -> openResult((CacheItem.BitmapCache) cache),
                        throwable -> ULog.e(TAG, "picked image failed " + throwable));
        RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.STUDY_TOPIC_WHOLE, mCameraViewModel.getStatParams(), "default", "photo", 0);
    }

    private void takeShoot() {
        final int rotation = StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class));
        mCameraSession.dispatchEvent(new RegionRequest(), new FrameCallback() {
            @Override
            public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] bytes) {
                final CacheItem.SmartImageCache frameItem = new CacheItem.SmartImageCache();
                frameItem.setLevel(cameraFrame.getRotation());
                Observable.just(bytes)
                        .subscribeOn(Schedulers.io())
                        .map(data -> BitmapFactory.decodeByteArray(data, 0, data.length))
                        .map(new RotateBitmapFunction(frameItem))
                        .map(new BitmapToCacheItemFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cache -> openResult((CacheItem.BitmapCache) cache),
                                throwable -> ULog.e(TAG, "shoot failed " + throwable));
            }

            @Override
            public void onError(@NonNull Exception e) {
                ULog.e(TAG, "shoot failed " + e);
            }
        });
        RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.STUDY_TOPIC_WHOLE, mCameraViewModel.getStatParams(), "default", "shoot", rotation);
    }

    private void openResult(CacheItem.BitmapCache cache) {
        Bitmap bitmap = cache.getBitmap();
        if (bitmap == null) {
            return;
        }
        CameraResultBuilder.RequestResultBuilder resultBuilder = new CameraResultBuilder.RequestResultBuilder();
        resultBuilder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn());
        resultBuilder.subTabId(NorsaNixID.STUDY_TOPIC_WHOLE);
        resultBuilder.setCache(cache);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_RESULT_WINDOW, 0, 0, resultBuilder);
    }
}
