/*
 * Click handler that steps a numeric setting in the settings view model through a fixed cycle,
 * publishes the new value as an event, and shows a tip for it.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

import click.SafeClickListener;

class CountCycleAction extends SafeClickListener {
    final HomeCameraSettingView settingView;

    CountCycleAction(HomeCameraSettingView view) {
        settingView = view;
    }

    @Override
    protected void onSafeClick(View v) {
        Integer binValue = HomeCameraSettingView.getSettingVModel(settingView).getIndexEvents().getCurrentValue();
        // The event's current value wins; only when it is null does the local mode view's
        // getToolDelay seed the cycle.
        int ret = binValue != null ? binValue : HomeCameraSettingView.getLocalModeView(settingView).getToolDelay();
        // Adding 3 modulo 9 walks 0 → 3 → 6 → 0; a start outside that set, such as 4, cycles 4 → 7
        // → 1 → 4 instead.
        ret = (ret + 3) % 9;
        HomeCameraSettingView.getSettingVModel(settingView).getIndexEvents().sendEvent(ret);
        // A positive value is formatted into the tip with Locale.CHINA; zero gets its own message.
        if (ret > 0) {
            HomeCameraSettingView.showTip(settingView, String.format(Locale.CHINA, ResourceUtil.getString(R.string.HomeCameraSettingView_f428c8dc), ret));
        } else {
            HomeCameraSettingView.showTip(settingView, ResourceUtil.getString(R.string.HomeCameraSettingView_45655594));
        }
    }
}
