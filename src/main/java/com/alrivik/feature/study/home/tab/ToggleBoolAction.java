/*
 * Click handler that flips the Boolean held by the settings view model's pick events, shows a tip
 * for the new state, and updates the play icon to match.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.ui.resource.ResourceUtil;

import click.SafeClickListener;

class ToggleBoolAction extends SafeClickListener {
    final HomeCameraSettingView settingView;

    ToggleBoolAction(HomeCameraSettingView view) {
        settingView = view;
    }

    @Override
    protected void onSafeClick(View v) {
        EventLiveData<Boolean> boolEvent = HomeCameraSettingView.getSettingVModel(settingView).getPickEvents();
        Boolean oldValue = boolEvent.getValue();
        // A null value counts as off, so the first click on an unset event turns it on.
        if (oldValue == Boolean.TRUE) {
            boolEvent.setValue(false);
            HomeCameraSettingView.showTip(settingView, ResourceUtil.getString(R.string.HomeCameraSettingView_b0705e38));
        } else {
            HomeCameraSettingView.showTip(settingView, ResourceUtil.getString(R.string.HomeCameraSettingView_1ce5e64a));
            boolEvent.setValue(true);
        }
        // Passes the new state: true when this click turned it on.
        HomeCameraSettingView.updatePlayIcon(settingView, oldValue != Boolean.TRUE);
    }
}
