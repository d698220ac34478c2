/*
 * Border image view that, in xixi mode, picks its scaling once from the first real image it
 * receives. An image wider than tall is center-cropped, and any other is top-aligned.
 */
package com.alrivik.base.ubox.component.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.uc.ubox.samurai.SAAlignImg;
import com.uc.ubox.samurai.SABorderImg;

public class QkSABorderImg extends SABorderImg {

    private Drawable placeHolderDrawable;
    private boolean isXixi = false;

    /**
     * Set after the first real image, so later images keep the scaling chosen then, and it is
     * never reset.
     */
    private boolean scaleApplied = false;


    public void setIsXixi(boolean isXixi) {
        this.isXixi = isXixi;
    }

    public QkSABorderImg(Context context) {
        super(context);
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The placeholder is recognised by identity, so it never triggers the choice. For example,
        // 800x600 is cropped, while 600x800 or a square is aligned to the top.
        if (drawable != null && drawable != placeHolderDrawable && isXixi && !scaleApplied) {
            scaleApplied = true;
            if (getDrawable().getIntrinsicWidth() > getDrawable().getIntrinsicHeight()) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                setAlignType (SAAlignImg.AlignType.TOP);
            }
        }
    }

    public void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
    }
}
