package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Thin progress bar: the background drawable is the track, the progress drawable (usually a
 * ClipDrawable) is clipped by its level, where a percent of 0..100 maps to levels 0..10000.
 */
public class SimpleProgress extends ImageView {

    private Drawable mProgressDrawable;
    private int mPercent;

    public SimpleProgress(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setPercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        if (mProgressDrawable != null) {
            mProgressDrawable.setLevel(mPercent * 100);
        }
    }

    public int getPercent() {
        return mPercent;
    }

    public void setProgressBackgroundDrawable(Drawable background) {
        setBackground(background);
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgressDrawable = drawable;
        setImageDrawable(drawable);
        if (drawable != null) {
            drawable.setLevel(mPercent * 100);
        }
    }
}
