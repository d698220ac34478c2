/*
 * A FrameLayout holding a single centered ImageView whose drawable, tint and scale type are set
 * through pass-through methods.
 */
package com.uc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class IconView extends FrameLayout {
    protected ImageView icon;

    public IconView(Context context, int width){
        super(context);
        this.icon = new ImageView(getContext());
        this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The width argument sets both dimensions, so the icon is a width-by-width square centered
        // in the frame; CENTER_INSIDE shrinks larger drawables to fit it without cropping.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER;
        addView(this.icon, params);

    }

    public void setColorFilter(int colorfilter) {
        icon.setColorFilter(colorfilter);
    }

    public void setImageDrawable(Drawable drawable){
        this.icon.setImageDrawable(drawable);
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        this.icon.setScaleType(scaleType);
    }
}
