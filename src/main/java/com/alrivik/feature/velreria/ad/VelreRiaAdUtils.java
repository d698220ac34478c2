/*
 * Gives ad helpers: a parameter map built from a business code and ad codes, pixel sizes for ad
 * layout, and a repeating "breathe" scale animation. Sizes convert fixed dp values through
 * DimenUtil; content width is the screen width minus both side margins. The animation drives
 * scaleX and scaleY together through BreatheInterpolator.
 */
package com.alrivik.feature.velreria.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bravadex.android.ad.data.ExtendMapParams;
import com.alrivik.feature.velreria.ad.view.AbsAdView;

import app.sysinfo.DimenUtil;

public class VelreRiaAdUtils {

    public static ExtendMapParams getBusinessMapParams(String businessCode, String[] adCodes) {
        ExtendMapParams extendMapParams = new ExtendMapParams();
        extendMapParams.put("business_code", businessCode);
        extendMapParams.put("ad_codes", adCodes);
        return extendMapParams;
    }


    public static int getAdTipContainerHeight() {
        return DimenUtil.dpToPx(55);
    }

    public static int getAdContentHorizontalMargin() {
        return 0;
    }

    public static int getAdBannerHeight() {
        return DimenUtil.dpToPx(60);
    }

    public static int getAdContentWidth() {
        // The margin is 0, so this equals the full screen width.
        return DimenUtil.getScreenWidth() - getAdContentHorizontalMargin() * 2;
    }

    public static int getAdFeedHeight() {
        return DimenUtil.dpToPx(355);
    }

    public static void configBannerViewStyle(AbsAdView bannerAdView) {
    }

    public static AnimatorSet createBreatheAnimation(View view) {
        // Interpolated 0 gives scale 1.0 and 1 gives 0.9, so each 600 ms cycle shrinks the view to
        // 0.9 and returns it to full size.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new BreatheInterpolator());
        return animatorSet;
    }

    public static class BreatheInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            // Scales input to x in [0, 6]. For x below about 2, the rising half-sine goes from 0
            // at x=0 through 0.5 at x=1 toward 1 near x=2.
            float x = input * 6.0f;
            float offset = 0;
            float period = 6;
            if (x >= offset && x < (1 - 0.6666666f) * period) {
                float halfWidth = period * 0.33333334f;
                float halfSin = (float) (Math.sin(3.1416f / halfWidth * (x - halfWidth / 2.0f - offset)) * 0.5 + 0.5);
                return halfSin;
            }
            // Returns 0 for x outside [about 2, 6), including input 1.0, so each repeat starts and
            // ends at the same value.
            if (!(x >= (1 - 0.6666666f) * period) || !(x < 6)) {
                return 0.0f;
            }
            // The offset 2.6666667*6/2 is 8, so this is sin(pi/4*(x-8)) squared, which falls from
            // 1 at x=2 to 0 at x=6. Example: input 0.5 gives x=3, sin 0.7071, half-sine 0.8536 and
            // result about 0.729.
            double heightSin = Math.sin(3.1416f / (0.6666666f * period) * (x - 2.6666667f * period / 2.0f - offset)) * 0.5 + 0.5;
            float result = (float) Math.pow(heightSin, 2.0);
            return result;
        }
    }
}
