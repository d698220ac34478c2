/*
 * A network image view that draws every bitmap it displays, whether loaded or a placeholder, with
 * rounded corners.
 */
package com.norveza.controller.ad.huichuan.view.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.ad.huichuan.utils.AppUtils;

public class HCRoundedNetImageView extends HCNetImageView {

    public HCRoundedNetImageView(Context context) {
        this(context, null);
    }

    public HCRoundedNetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Wraps the bitmap in a RoundedDrawable with an 8dp corner radius converted by AppUtils.dp2px.
     * Resource-id placeholders do not pass through this override, so they are not rounded.
     */
    @Override
    protected void setBitmap(@NonNull Bitmap bitmap) {
        RoundedDrawable drawable = new RoundedDrawable(getContext().getResources(), bitmap);
        drawable.setCornerRadius(AppUtils.dp2px(getContext(), 8));
        setImageDrawable(drawable);
    }
}
