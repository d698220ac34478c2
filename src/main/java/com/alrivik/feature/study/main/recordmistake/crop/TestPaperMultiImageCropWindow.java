/*
 * Multi-image crop window for test papers that checks crop results before reporting them and holds
 * helpers to cache, crop and rotate images. onCropFinished either shows a path-specific toast and
 * closes the loading view when the resolved images need correction, or records crop timing and
 * requires the request to be a RecordMistakeCropWindow. cropAndRotateImage caches the original
 * image into a list the caller supplies, maps the crop points through the rotation and passes them
 * to BrivaNixImageJsApi.correctBitmap. collectBitmap appends the processed bitmap's cache to that
 * same list, and the success and error helpers both end by dismissing the loading view.
 */
package com.alrivik.feature.study.main.recordmistake.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.study.imagemodel.OcrImageInfo;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.crop.MultiImageCropWindow;
import com.alrivik.feature.study.edit.task.process.PreOcrChecker;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import word.table.WordTask;

import app.camera.stat2.CropPerfReporter;

/**
 * 试卷多图裁切窗口
 */
public class TestPaperMultiImageCropWindow extends MultiImageCropWindow {

    /**
     * Subscriptions held by the window; every one not yet disposed is disposed when the window
     * detaches.
     */
    private List<Disposable> disposables = new ArrayList<>();

    public TestPaperMultiImageCropWindow(Context context, CropSessionContext sessionContext, WindowManager2 windowManager) {
        super(context, sessionContext, windowManager);
    }

    @Override
    protected void onCropFinished(WordTask tabProcessor) {
        CropRequest cap = cropContext;
        // The correction check applies only when the request is a CropSessionContext; other
        // request types go straight to reporting.
        if (cap instanceof CropSessionContext && PreOcrChecker.needsCorrectionFromCrop(((CropSessionContext) cap).resolveImages())) {
            // 裁切有问题，提示后关闭加载
            ThreadManager.postDelayed(2, () -> {
                if ("word".equals(cropContext.getOriginalPath())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_13944f8c), 0);
                } else if ("pictureword".equals(cropContext.getOriginalPath())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_247240e6), 0);
                } else if ("table".equals(cropContext.getOriginalPath())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_4d897e18), 0);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_c72d4172), 0);
                }
                dismissLoadingView();
            }, 500L);
            return;
        }
        // 上报
        CropPerfReporter.captureCropInfo(cropContext);
        // After the timing mark, a cast of cropContext follows whose only effect is a
        // ClassCastException when the request is not a RecordMistakeCropWindow.
        CropPerfReporter.clickCropTime = CropPerfReporter.markTimeIfUnset(CropPerfReporter.clickCropTime, "sClickCropFinishTime");
        // 裁切请求必须是 RecordMistakeCropWindow
        ((RecordMistakeCropWindow) cropContext).getClass();
    }

    /**
     * Delivers the cropped list and the original list to the callback before dismissing the
     * loading view; if the callback throws, the loading view stays.
     */
    private void onCropSuccess(RecordMistakeCropWindow.CropResultCallback callback, List<CacheItem.SmartImageCache> smartImageCaches, List<CacheItem.SmartImageCache> cacheItems) throws Exception {
        callback.onCropResult(smartImageCaches, cacheItems);
        dismissLoadingView();
    }

    /**
     * The throwable is ignored; the only effect is dismissing the loading view.
     */
    private void onCropError(Throwable throwable) throws Exception {
        dismissLoadingView();
        return;
    }

    /**
     * Caches the original image, then crops and rotates it. The raw list receives the original's
     * SmartImageCache, keyed by the subject name, pointing at its resolved path and given a TTL of
     * 24 * 60 * 60 * 1000 = 86400000 ms.
     */
    private ObservableSource cropAndRotateImage(List observableList, OcrImageInfo ocrImageInfo) throws Exception {
        String subjectName = ocrImageInfo.getSubjectName();
        String path = CacheItem.resolvePath(subjectName);
        // 把原图缓存起来
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        smartImageCache.setTtl(24 * 60 * 60 * 1000L);
        smartImageCache.setKey(ocrImageInfo.getSubjectName());
        smartImageCache.setPath(path);
        CacheManager.getInstance().getCacher().put(smartImageCache);
        observableList.add(smartImageCache);

        // 裁切旋转
        float[] pointArray = ocrImageInfo.cropRectF;
        int angle = ocrImageInfo.getRotation();
        // The bitmap is decoded from the same resolved path with the rotation already applied,
        // which is why the crop points are rotated below to match it.
        Bitmap rotatedBitmap = ProImageUtils.decodeScaledRotated(CacheItem.resolvePath(ocrImageInfo.getSubjectName()), 2000L, angle);
        if (angle != 0  && pointArray != null && pointArray.length == 8) {
            float[] dst = new float[pointArray.length];
            Matrix matrix = new Matrix();
            // Each point is rotated by angle degrees about (0.5, 0.5).
            matrix.setRotate(angle, 0.5f, 0.5f);
            matrix.mapPoints(dst, pointArray);
            // offset counts quarter turns regardless of sign: 90 or -90 gives 1, 180 gives 2, 270
            // gives 3.
            int offset = Math.abs(angle) / 90;
            float[] dst2 = new float[dst.length];
            // 按旋转的 90 度次数轮换点的顺序
            for (int i = offset * 2, ii = 0; i < dst.length; i++, ii++) {
                dst2[ii] = dst[i];
            }
            for (int i = 0, ii = dst.length - offset * 2; i < offset * 2; i++, ii++) {
                dst2[ii] = dst[i];
            }
            pointArray = dst2;
        }
        // The remapped points and the rotated bitmap go to correctBitmap, whose ObservableSource
        // is this method's result.
        return BrivaNixImageJsApi.correctBitmap(BrivaNixImageJsApi.toPointFArray(pointArray), rotatedBitmap, false, 0.0f, "test_paper");
    }

    // 把处理后的图片缓存起来
    private static ObservableSource collectBitmap(List observableList, Bitmap bitmap) throws Exception {
        // The processed bitmap's cache item joins the list that already holds the originals, and a
        // one-item observable is returned so a following step can continue.
        observableList.add(CacheItem.fromBitmap(bitmap, true));
        return Observable.just("");
    }


    /**
     * Accepts a result and does nothing with it.
     */
    private static void ignoreResult(String result) throws Exception {
        return;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs first; then each subscription still active is disposed, and
        // ones already disposed are skipped.
        super.onDetachedFromWindow();
        if (!disposables.isEmpty()) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }
}
