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
        HomeCameraSettingView.getSettingVModel(settingView).getHistoryClick().set(null);
        // Reporting is moved off the click path to thread type 2; the history event is set first.
        ThreadManager.post(2, new StatReportTask(ResetClickAction.this));
    }
}
