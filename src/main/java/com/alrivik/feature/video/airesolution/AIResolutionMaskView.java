/*
 * Plays a loading mask in which one SimpleProgress fills the view, fades in, and then has its
 * gradient band shrunk from full width to nothing. playAnimation restarts the sequence from a
 * reset state, and hideMask stops it and makes the mask transparent. Both work through the
 * animatorSet field, which holds the most recent sequence. The view consumes every touch that
 * reaches it.
 */
package com.alrivik.feature.video.airesolution;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.alrivik.feature.video.player.view.SimpleProgress;

import app.sysinfo.DimenUtil;

/**
 * @description:AI超清切换蒙层
 */
public class AIResolutionMaskView extends LinearLayout {
    private AnimatorSet animatorSet;
    private SimpleProgress progressBar;

    public AIResolutionMaskView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(0,0,0,0);

        progressBar = new SimpleProgress(context);

        {//圆角背景
            int radius = DimenUtil.dpToPx(6f);
            int color = 0x1affffff;
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(color);
            gd.setCornerRadius(radius);
            progressBar.setProgressBackgroundDrawable(gd);
        }

        {
            // The gradient runs left to right in three colours. The ClipDrawable with Gravity.END
            // keeps its right-hand part, so a lower clip level leaves a narrower band against the
            // right edge.
            int[] colors = {0xFF0B3788,0xFF130D38,0xFF743838};
            int radius = DimenUtil.dpToPx(4f);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
            gd.setCornerRadius(radius);
            progressBar.setProgressDrawable(new ClipDrawable(gd, Gravity.END, ClipDrawable.HORIZONTAL));
        }

        progressBar.setAlpha(0f);
        progressBar.setPercent(100);

        LayoutParams progressBarlayoutParams  = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBarlayoutParams .bottomMargin = 0;
        progressBarlayoutParams .topMargin = 0;
        progressBarlayoutParams .leftMargin = 0;
        progressBarlayoutParams .rightMargin = 0;
        addView(progressBar,progressBarlayoutParams);
    }

    public void hideMask(){
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Cancelling stops the fade wherever it is, so alpha is reset explicitly to hide the mask.
        progressBar.setAlpha(0f);
    }

    public void playAnimation(){
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        // Resetting before building the new sequence means a restart mid-animation begins from a
        // transparent, full bar.
        progressBar.setAlpha(0f);
        progressBar.setPercent(100);

        ObjectAnimator alphaAnimatorSet = ObjectAnimator.ofFloat(progressBar, "alpha", 0f, 0.8f);
        alphaAnimatorSet.setDuration(600);
        alphaAnimatorSet.setInterpolator(new LinearInterpolator());

        ValueAnimator ValueAnimatorLoadingShow = ValueAnimator.ofInt(0, 100);
        ValueAnimatorLoadingShow.setDuration(400);
        alphaAnimatorSet.setInterpolator(new LinearInterpolator());

        ValueAnimator ObjectAnimatorLoadingDismiss = ValueAnimator.ofInt(100, 0);
        ObjectAnimatorLoadingDismiss.setDuration(2000);
        ObjectAnimatorLoadingDismiss.setInterpolator(new LinearInterpolator());
        // The countdown is linear over 2000 ms: after 1000 ms the percent is 50, so half the band
        // remains.
        ObjectAnimatorLoadingDismiss.addUpdateListener(animation -> {
            int curVal = (int) animation.getAnimatedValue();
            progressBar.setPercent(curVal);
        });

        animatorSet = new AnimatorSet();
        // Runs the 600 ms fade, then a 400 ms step, then the 2000 ms countdown, 3000 ms in all.
        // The mask stays at 0.8 alpha afterwards until hideMask is called.
        animatorSet.playSequentially(alphaAnimatorSet, ValueAnimatorLoadingShow,ObjectAnimatorLoadingDismiss);
        animatorSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
