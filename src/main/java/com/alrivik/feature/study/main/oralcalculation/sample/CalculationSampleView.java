/*
 * Builds the full-screen content of the calculation sample. A looping Lottie animation fills the
 * view, and a 20dp back icon sits on top of it, 60dp from the top and 24dp from the left. Tapping
 * the icon closes the window through the helper shared with the window.
 */
package com.alrivik.feature.study.main.oralcalculation.sample;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import samplewindow.SampleWindowHelper;

import app.sysinfo.DimenUtil;

public class CalculationSampleView extends FrameLayout {


    public CalculationSampleView(@NonNull Context context, SampleWindowHelper sampleWindowHelper) {
        super(context);
        ImageView backImg = new ImageView(context);
        backImg.setImageDrawable(ResourceUtil.getDrawable("edit_window_back.svg"));
        // Every size and margin is given in dp and converted to pixels, so the icon keeps its
        // physical size across screen densities.
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        layoutParams.topMargin = DimenUtil.dpToPx(60);
        layoutParams.leftMargin = DimenUtil.dpToPx(24);
        addView(backImg, layoutParams);
        //backView
        backImg.setOnClickListener(v -> {
            // The shared helper closes the window; the view keeps no other reference to the
            // window.
            sampleWindowHelper.close();
        });


        LottieAnimationViewEx lottieAnimationViewEx = new LottieAnimationViewEx(context);
        lottieAnimationViewEx.setAnimation("lottie/camera/data.json");
        // In Lottie a repeat count of -1 means the animation loops until the view is removed.
        lottieAnimationViewEx.setRepeatCount(-1);
        lottieAnimationViewEx.playAnimation();
        // The animation is inserted below the back icon, so the icon stays visible, and fills the whole
        // layout.
        addView(lottieAnimationViewEx, 0, new LayoutParams(-1, -1));
    }
}
