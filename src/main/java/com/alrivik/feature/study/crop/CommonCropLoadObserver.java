/*
 * Receives the bitmap loaded asynchronously for the common crop view. The Disposable is handed to
 * the view on subscribe. A present bitmap is held by the view and loaded into its crop image view,
 * which finishes through the view's load callback. An empty result or a stream error each show a
 * toast, and errors are also logged with their stack trace.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.feature.study.cropview.CropImageLoader;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import util.optional.Optional;

class CommonCropLoadObserver implements Observer<Optional<Bitmap>> {
    final CommonCropView cropView;

    CommonCropLoadObserver(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The view keeps this Disposable, so it holds the running load.
        CommonCropView.setDisposable(cropView, d);
    }

    @Override
    public void onNext(Optional<Bitmap> resultOptional) {
        if (resultOptional.isPresent()) {
            CommonCropView.setHeldBitmap(cropView, resultOptional.get());
            // load done
            CropImageView cropImageView = CommonCropView.getCropImageView(cropView);
            CropImageLoader loader = new CropImageLoader(cropImageView, resultOptional.get());
            loader.setFitToView(false);
            loader.load(CommonCropView.getLoadCallback(cropView));
        } else {
            // No bitmap came back: only a toast is shown and the crop image view keeps its
            // content.
            String tip = ResourceUtil.getString(R.string.CommonCropView_d1ffc11f);
            ToastManager.getInstance().showToast(tip, 1);
        }
    }

    @Override
    public void onError(Throwable e) {
        StudyLog.logError("CameraCropWindow", "load image error %s" + e.getMessage());
        StudyLog.logDevFormat("CameraCropWindow", Log.getStackTraceString(e));
        String tip = ResourceUtil.getString(R.string.CommonCropView_c6c4f6f0);
        ToastManager.getInstance().showToast(tip, 1);
    }

    @Override
    public void onComplete() {
    }
}
