/*
 * Builds and sends the click stat for the camera flip. run() takes the view model hub from the
 * listener's setting view, copies the shared stat parameters from RaldeTecHelper, and reports a
 * camera_flip_click event through StatAgent.
 */
package com.alrivik.feature.study.home.tab;

import com.alrivik.business.stat.StatAgent;

import app.scan.vmodel.ExtendedViewModelHub;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class CameraFlipStatTask implements Runnable {
    public final CameraFlipClickListener host;

    public CameraFlipStatTask(CameraFlipClickListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ExtendedViewModelHub hub = HomeCameraSettingView.getViewModelHub(host.settingView);
        // Copied into a new map so this event's parameters are its own.
        HashMap stat = new HashMap(RaldeTecHelper.buildStatParams(hub));
        StatEvent statEvent = StatEvent.create(
                "page_visual_camera",
                "camera_flip_click",
                SpmUtils.joinWithDots("visual", "camera", "flip", "click"),
                "visual"
        );
        StatAgent.reportClick(statEvent, stat);
    }
}
