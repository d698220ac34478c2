/*
 * The constructor only assigns ImageView.ScaleType.FIT_XY to a local variable; the class has no
 * fields.
 */
package com.uc.picturemode.webkit;

import android.widget.ImageView;

/**
 * 图片的展示格式
 *
 */
public class ImageScaleHolder {

    public ImageScaleHolder() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    }
}
