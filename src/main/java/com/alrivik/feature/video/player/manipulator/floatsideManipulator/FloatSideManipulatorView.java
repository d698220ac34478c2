/*
 * Builds a fixed-size side handle, 24 by 84 dp, with an arrow icon centered over a solid
 * background whose right-hand corners are rounded by 10 dp. The view sets its own layout size, so
 * a parent only needs to add it.
 */
package com.alrivik.feature.video.player.manipulator.floatsideManipulator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class FloatSideManipulatorView extends FrameLayout {
    private View backgroundView;
    private ImageView arrowView;

    public FloatSideManipulatorView(@NonNull Context context) {
        super(context);

        this.backgroundView = new View(context);
        int mode = ResourceUtil.mode;
        // The radius is converted from dp to pixels once, because the corner-radius array of
        // GradientDrawable takes pixel values.
        int radius = DimenUtil.dpToPx(10f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-232644062);
        // only the right-hand corners are rounded
        drawable.setCornerRadii(new float[]{
                0, 0, radius, radius,
                radius, radius, 0, 0});
        backgroundView.setBackgroundDrawable(drawable);
        // The background is given the same 24 by 84 dp size that the view sets on itself below, so
        // it covers the whole handle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(84f));
        params.gravity = Gravity.CENTER;
        addView(this.backgroundView, params);
        this.arrowView = new ImageView(context);
        // A non-clickable child does not consume touches, so they fall back to this container or
        // its parent.
        this.arrowView.setClickable(false);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("video_float_left_arrow.png"));
        int paddingV = DimenUtil.dpToPx(24f);
        // The icon is a 24 dp square, with both sides sized by paddingV.
        FrameLayout.LayoutParams iconLP = new FrameLayout.LayoutParams(paddingV, paddingV);
        iconLP.gravity = Gravity.CENTER;
        addView(this.arrowView, iconLP);
        // The view's own size matches the background, so whoever adds the handle gets a 24 by 84
        // dp view with no layout parameters of its own.
        setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(84f)));
    }

}
