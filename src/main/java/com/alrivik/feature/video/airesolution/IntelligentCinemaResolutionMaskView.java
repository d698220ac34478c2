/*
 * Plays a switch mask as two dark bands, one in each half of the view. They fade in together and
 * then shrink toward the outer edges, opening the picture from the middle. The left band is
 * mirrored so that both bands clip toward their outer sides. playAnimation resets both bands and
 * runs one sequence stored in animatorSet, and hideMask cancels it and makes both bands
 * transparent. Every touch that reaches the view is consumed.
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
 * @description:智能影院画质切换蒙层
 */
public class IntelligentCinemaResolutionMaskView extends LinearLayout {
    private AnimatorSet animatorSet;
    private SimpleProgress firstProgress,secondProgress;

    public IntelligentCinemaResolutionMaskView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(0,0,0,0);

        {
            firstProgress = new SimpleProgress(context);
            {//圆角背景
                int radius = DimenUtil.dpToPx(6f);
                int color = 0x1affffff;
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(color);
                gd.setCornerRadius(radius);
                firstProgress.setProgressBackgroundDrawable(gd);
            }

            {
                // A translucent black band is drawn over the faint white rounded background.
                int color = 0xB3000000;
                GradientDrawable gd = new GradientDrawable();
                int radius = DimenUtil.dpToPx(4f);
                gd.setColor(color);
                gd.setCornerRadius(radius);
                firstProgress.setProgressDrawable(new ClipDrawable(gd, Gravity.END, ClipDrawable.HORIZONTAL));
            }

            firstProgress.setAlpha(0f);
            firstProgress.setPercent(100);
            // Mirroring turns the Gravity.END clip into a left-anchored one, so this band keeps
            // its outer left part as the percent falls.
            firstProgress.setRotationY(180f);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Both children are MATCH_PARENT with weight 1, so LinearLayout splits the width
            // evenly and each band gets half.
            layoutParams.weight = 1;
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            addView(firstProgress,layoutParams);
        }

        {
            secondProgress = new SimpleProgress(context);
            {//圆角背景
                int radius = DimenUtil.dpToPx(6f);
                int color = 0x1affffff;
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(color);
                gd.setCornerRadius(radius);
                secondProgress.setProgressBackgroundDrawable(gd);
            }

            {
                int color = 0xB3000000;
                GradientDrawable gd = new GradientDrawable();
                int radius = DimenUtil.dpToPx(4f);
                gd.setColor(color);
                gd.setCornerRadius(radius);
                secondProgress.setProgressDrawable(new ClipDrawable(gd, Gravity.END, ClipDrawable.HORIZONTAL));
            }

            secondProgress.setAlpha(0f);
            secondProgress.setPercent(100);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            addView(secondProgress,layoutParams);
        }
    }

    public void hideMask(){
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Cancel leaves alpha wherever the fade stopped, so both bands are cleared by hand.
        secondProgress.setAlpha(0f);
        firstProgress.setAlpha(0f);
    }

    public void playAnimation(){
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Both bands are reset first, so a restart mid-sequence begins transparent and full.
        secondProgress.setAlpha(0f);
        secondProgress.setPercent(100);
        firstProgress.setAlpha(0f);
        firstProgress.setPercent(100);
        // Only secondProgress is animated by property. The update listener copies each alpha value
        // to firstProgress, so both fade in step.
        ObjectAnimator alphaAnimatorSet = ObjectAnimator.ofFloat(secondProgress, "alpha", 0f, 0.8f);
        alphaAnimatorSet.setDuration(300);
        alphaAnimatorSet.setInterpolator(new LinearInterpolator());
        alphaAnimatorSet.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            firstProgress.setAlpha(value);
        });


        ValueAnimator ValueAnimatorLoadingShow = ValueAnimator.ofInt(0, 100);
        ValueAnimatorLoadingShow.setDuration(1200);
        ValueAnimatorLoadingShow.setInterpolator(new LinearInterpolator());

        ValueAnimator ObjectAnimatorLoadingDismiss = ValueAnimator.ofInt(100, 0);
        ObjectAnimatorLoadingDismiss.setDuration(700);
        ObjectAnimatorLoadingDismiss.setInterpolator(new LinearInterpolator());
        // Both bands get the same percent. At 350 ms of the 700 ms the percent is 50, which leaves
        // the outer half of each band and a clear middle half of the view.
        ObjectAnimatorLoadingDismiss.addUpdateListener(animation -> {
            int curVal = (int) animation.getAnimatedValue();
            secondProgress.setPercent(curVal);
            firstProgress.setPercent(curVal);
        });

        animatorSet = new AnimatorSet();
        // Runs the 300 ms fade, a 1200 ms step and the 700 ms shrink, 2200 ms in all. The bands
        // stay at 0.8 alpha with percent 0 until hideMask or another playAnimation.
        animatorSet.playSequentially(alphaAnimatorSet, ValueAnimatorLoadingShow,ObjectAnimatorLoadingDismiss);
        animatorSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
