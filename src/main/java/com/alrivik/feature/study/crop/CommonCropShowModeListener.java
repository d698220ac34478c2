/*
 * On each crop rectangle change, sets the common crop view's handles and overlay to always show
 * and applies any non-null rectangle, whatever the view's rotation angle.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;

public final class CommonCropShowModeListener implements CameraCropView.CropRectListener {
    public final CommonCropView.LoadCallback outer;

    public CommonCropShowModeListener(CommonCropView.LoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCropRectChanged(RectF rect) {
        CropImageView.ShowMode fixMode = CropImageView.ShowMode.SHOW_ALWAYS;
        CommonCropView view = outer.outer;
        CommonCropView.getCropImageView(view).setHandleShowMode(fixMode);
        CommonCropView.getCropImageView(view).setOverlayShowMode(fixMode);
        // No angle check here; a null rectangle leaves the current frame in place.
        if (rect != null) {
            CommonCropView.getCropImageView(view).setCropRect(rect);
        }
    }
}
