/*
 * Runnable that, when run, sends the camera map it was given through StatAgent as the timed event
 * camera_all_info; it holds that map rather than a copy.
 */
package com.alrivik.feature.study.main.camera;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class CameraInfoStatTask implements Runnable {

    public final HashMap stats;

    public CameraInfoStatTask(HashMap hashMap) {
        this.stats = hashMap;
    }

    @Override
    public final void run() {
        StatAgent.trackTimedEvent("camera_all_info", this.stats);
    }
}
