/*
 * Responds to a crop rectangle change on the study crop view by setting the handles and overlay to
 * always show. The incoming rectangle is applied directly only when the view is unrotated and
 * holds no stored crop rectangle. Otherwise a stored rectangle, if present, is applied through a
 * CropBitmapRunnable posted to ThreadManager.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraStudyShowModeListener implements CameraCropView.CropRectListener {
    public final CameraStudyCropView.LoadCallback outer;

    public CameraStudyShowModeListener(CameraStudyCropView.LoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCropRectChanged(RectF rect) {
        CropImageView.ShowMode fixMode = CropImageView.ShowMode.SHOW_ALWAYS;
        CameraStudyCropView cameraCropView = outer.outer;
        CameraStudyCropView.getCropImageView(cameraCropView).setHandleShowMode(fixMode);
        CameraStudyCropView.getCropImageView(cameraCropView).setOverlayShowMode(fixMode);
        //没有旋转的时候，旋转后的矩形框和原始矩形框相同，可以直接显示
        if (CameraStudyCropView.getCropImageView(cameraCropView).getAngle() == 0 && rect != null && CameraStudyCropView.getCropRect(cameraCropView) == null) {
            CameraStudyCropView.getCropImageView(cameraCropView).setCropRect(rect);
        } else {
            if (CameraStudyCropView.getCropRect(cameraCropView) != null) {
                // The runnable reads the stored rectangle when it runs; with a nonzero angle and
                // no stored rectangle, nothing is applied at all.
                ThreadManager.post(2, new CropBitmapRunnable(outer));
            }
        }
    }
}
