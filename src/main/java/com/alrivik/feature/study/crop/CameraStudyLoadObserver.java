/*
 * Receives the bitmap loaded asynchronously for the study crop view and puts it on screen. The
 * subscription's Disposable is handed to the view first. A present bitmap becomes the view's
 * editing bitmap and is loaded into its crop image view, which finishes through the view's
 * crop-frame callback. An empty result or a stream error each end in a toast, and errors are also
 * logged with their stack trace.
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

class CameraStudyLoadObserver implements Observer<Optional<Bitmap>> {
    final CameraStudyCropView cropView;

    CameraStudyLoadObserver(CameraStudyCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The view keeps this Disposable, so it holds the running load; onComplete adds nothing
        // further.
        CameraStudyCropView.setLoadDisposable(cropView, d);
    }

    @Override
    public void onNext(Optional<Bitmap> resultOptional) {
        if (resultOptional.isPresent()) {
            CameraStudyCropView.setEditingBitmap(cropView, resultOptional.get());
            // load done
            CropImageView cropImageView = CameraStudyCropView.getCropImageView(cropView);
            CropImageLoader loader = new CropImageLoader(cropImageView, resultOptional.get());
            loader.setFitToView(false);
            // Loading finishes through the view's crop-frame callback rather than in this
            // observer.
            loader.load(CameraStudyCropView.getCropFrameCallback(cropView));
        } else {
            // An empty Optional means no bitmap came back: one toast is shown and the crop image
            // view is left unchanged.
            String tip = ResourceUtil.getString(R.string.CameraStudyCropView_fb8a7c39);
            ToastManager.getInstance().showToast(tip, 1);
        }
    }

    @Override
    public void onError(Throwable e) {
        StudyLog.logError("CameraCropWindow", "load image error %s" + e.getMessage());
        StudyLog.logDevFormat("CameraCropWindow", Log.getStackTraceString(e));
        String tip = ResourceUtil.getString(R.string.CameraStudyCropView_0541bf9a);
        ToastManager.getInstance().showToast(tip, 1);
    }

    @Override
    public void onComplete() {
    }
}
