/*
 * A black window with swipe gestures turned off that holds one CalculationSampleView, built with
 * the caller's helper.
 */
package com.alrivik.feature.study.main.oralcalculation.sample;

import android.content.Context;
import android.graphics.Color;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import samplewindow.SampleWindowHelper;

public class CalculationSampleWindow extends AbsWindow {
    public CalculationSampleWindow(Context context, SampleWindowHelper sampleWindowHelper) {
        super(context);
        // Swiping is disabled, so the view's back icon is the way out that this code provides.
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.BLACK);
        getLayerContainer().addView(new CalculationSampleView(context, sampleWindowHelper));
    }
}
