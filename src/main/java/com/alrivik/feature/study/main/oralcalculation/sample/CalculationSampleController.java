/*
 * Handles the show-calculation-sample message by building a sample window and a helper that holds
 * it, then pushing the window onto the window manager. Notifications are ignored.
 */
package com.alrivik.feature.study.main.oralcalculation.sample;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

import samplewindow.SampleWindowHelper;

public class CalculationSampleController extends BaseController {
    @Override
    public void onMessage(int i, Message message) {
        if(i == MessageIds.SHOW_CALCULATION_SAMPLE) {
            SampleWindowHelper sampleWindowHelper = new SampleWindowHelper(getWindowManager());
            CalculationSampleWindow sampleWindow = new CalculationSampleWindow(getContext(), sampleWindowHelper);
            // The helper is the window's callback target and is also bound to the window, so each
            // side holds the other before the window is pushed.
            sampleWindow.setWindowCallBacks(sampleWindowHelper);
            sampleWindowHelper.bindWindow(sampleWindow);
            getWindowManager().pushWindow(sampleWindow, false);
        }
    }

    @Override
    public void onNotification(int i, Message message) {

    }
}
