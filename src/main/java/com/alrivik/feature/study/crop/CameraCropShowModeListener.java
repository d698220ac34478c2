/*
 * Reacts to each crop rectangle change on the camera crop view by forcing the crop image view's
 * handles and overlay to always show, then possibly applying the rectangle.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;

public final class CameraCropShowModeListener implements CameraCropView.CropRectListener {
    public final CameraCropView.LoadCallback outer;

    public CameraCropShowModeListener(CameraCropView.LoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCropRectChanged(RectF rect) {
        // The show modes change on every call, even when the rectangle is null or the view is
        // rotated.
        CropImageView.ShowMode fixMode = CropImageView.ShowMode.SHOW_ALWAYS;
        CameraCropView cameraCropView = outer.outer;
        CameraCropView.getCropImageView(cameraCropView).setHandleShowMode(fixMode);
        CameraCropView.getCropImageView(cameraCropView).setOverlayShowMode(fixMode);
        //没有旋转的时候，旋转后的矩形框和原始矩形框相同，可以直接显示
        if (CameraCropView.getCropImageView(cameraCropView).getAngle() == 0 && rect != null) {
            // With a nonzero angle or a null rectangle nothing is set, so the current frame stays.
            CameraCropView.getCropImageView(cameraCropView).setCropRect(rect);
        }
    }
}
