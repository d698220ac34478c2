/*
 * Click handler that sends a crop event with a null payload through the bottom menu view model,
 * then hands a StatReportTask to ThreadManager.post(2, …) to report the click.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import click.SafeClickListener;

class ResetClickAction extends SafeClickListener {
    final HomeCameraSettingView settingView;

    ResetClickAction(HomeCameraSettingView view) {
        settingView = view;
    }

    @Override
    protected void onSafeClick(View v) {
        HomeCameraSettingView.getViewModelHub(settingView).getViewModel(com.alrivik.feature.study.main.viewmodel.BottomMenuVModel.class).getCropEvent().sendEvent(null);
        // Reporting is posted, not run inline, so the click returns once the event is sent.
        ThreadManager.post(2, new StatReportTask(ResetClickAction.this));
    }
}
