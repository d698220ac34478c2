/*
 * Runnable that builds stat parameters from the settings view's view model hub and logs the
 * camera_history_click event on page page_visual_camera through StatAgent.
 */
package com.alrivik.feature.study.home.tab;

import com.alrivik.business.stat.StatAgent;

import app.scan.vmodel.ExtendedViewModelHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class StatReportTask implements Runnable {
    public final ResetClickAction host;

    public StatReportTask(ResetClickAction resetHistoryAction) {
        this.host = resetHistoryAction;
    }

    @Override
    public final void run() {
        final HomeCameraSettingView settingView = host.settingView;
        final ExtendedViewModelHub viewModelHub = HomeCameraSettingView.getViewModelHub(settingView);
        // The parameters are copied into a new HashMap, so StatAgent receives a map separate from
        // the one buildStatParams returned.
        final HashMap<String, String> apply = new HashMap<>(RaldeTecHelper.buildStatParams(viewModelHub));
        StatAgent.onEvent(StatEvent.build("page_visual_camera", "camera_history_click", SpmUtils.buildSpm("visual", "camera", "history", "click"), "visual"), apply);
    }
}
