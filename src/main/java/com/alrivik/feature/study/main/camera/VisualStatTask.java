/*
 * Runnable that adds ev_ct=visual to the map it was given, which changes the caller's own map, and
 * then sends that map through StatAgent2 as back_camera_info_stat.
 */
package com.alrivik.feature.study.main.camera;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

public final class VisualStatTask implements Runnable {

    public final HashMap stats;

    public VisualStatTask(HashMap hashMap) {
        this.stats = hashMap;
    }

    @Override
    public final void run() {
        HashMap hashMap = this.stats;
        hashMap.put("ev_ct", "visual");
        StatAgent2.onEvent(null, 19999, "back_camera_info_stat", null, hashMap);
    }
}
