/*
 * A Runnable that turns a RenderProfile into a single custom stat event. It flattens the fixed
 * camera and render settings and the first and average timings into string values. It then adds
 * one group of keys per valid render or camera FPS sample, named by the sample's whole second. The
 * map is sent once through StatAgent.onCustomEvent with event id 19999.
 */
package com.alrivik.feature.study.home;

import com.bririlin.skcamera.render.RenderProfile;
import com.alrivik.business.stat.StatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RenderStatsReporter implements Runnable {
    /**
     * Read only when run executes, so the values reflect the profile at that moment, not at
     * construction.
     */
    public final RenderProfile profile;

    public RenderStatsReporter(RenderProfile renderProfile) {
        this.profile = renderProfile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        RenderProfile renderProfile = this.profile;
        // The FPS range array must hold at least two entries: index 0 is the minimum and index 1
        // the maximum.
        hashMap.put("camera_config_fps_min", String.valueOf(renderProfile.getCameraFpsRange()[0]));
        hashMap.put("camera_config_fps_max", String.valueOf(renderProfile.getCameraFpsRange()[1]));
        hashMap.put("render_config_fps", String.valueOf(renderProfile.getRenderConfigFps()));
        hashMap.put("avg_camera_r", String.valueOf(renderProfile.getAvgCameraTime()));
        hashMap.put("first_total", String.valueOf(renderProfile.getFirstTotalTime()));
        hashMap.put("first_camera_r", String.valueOf(renderProfile.getFirstCameraTime()));
        hashMap.put("first_expansion_r", String.valueOf(renderProfile.getFirstExpansionTime()));
        hashMap.put("first_on_screen", String.valueOf(renderProfile.getFirstOnScreenTime()));
        hashMap.put("avg_total", String.valueOf(renderProfile.getAvgTotalTime()));
        hashMap.put("avg_camera", String.valueOf(renderProfile.getAvgCameraTime()));
        hashMap.put("avg_on_screen", String.valueOf(renderProfile.getAvgOnScreenTime()));
        hashMap.put("avg_snapshot", String.valueOf(renderProfile.getAvgSnapshotTime()));
        hashMap.put("avg_render_fps", String.valueOf(renderProfile.getAvgRenderFps()));
        hashMap.put("avg_camera_fps", String.valueOf(renderProfile.getAvgCameraFps()));
        // The list is cast to ArrayList, so getRenderFpsStats must return one or the cast throws.
        Iterator it = ((ArrayList) renderProfile.getRenderFpsStats()).iterator();
        while (it.hasNext()) {
            RenderProfile.FpsStat renderStat = (RenderProfile.FpsStat) it.next();
            if (renderStat.isValid()) {
                // The timestamp is divided by 1000 with integer division. A sample at 3500 ms
                // gives "3s_render_fps", and two samples within the same second share keys, so the
                // later one wins.
                hashMap.put((renderStat.getTimeMs() / 1000) + "s_render_fps", String.valueOf(renderStat.getFps()));
                for (Map.Entry entry : renderStat.getLevelCounts().entrySet()) {
                    // There is one extra key per frame level, for example "3s_render_" followed by
                    // the level's getValue, holding that level's count.
                    hashMap.put((renderStat.getTimeMs() / 1000) + "s_render_" + ((RenderProfile.FrameLevel) entry.getKey()).getValue(), String.valueOf(entry.getValue()));
                }
            }
        }
        // Camera samples follow the same rules, under "s_camera_" keys; invalid samples are
        // skipped.
        Iterator it2 = ((ArrayList) renderProfile.getCameraFpsStats()).iterator();
        while (it2.hasNext()) {
            RenderProfile.FpsStat raldeTec = (RenderProfile.FpsStat) it2.next();
            if (raldeTec.isValid()) {
                hashMap.put((raldeTec.getTimeMs() / 1000) + "s_camera_fps", String.valueOf(raldeTec.getFps()));
                for (Map.Entry entry2 : raldeTec.getLevelCounts().entrySet()) {
                    hashMap.put((raldeTec.getTimeMs() / 1000) + "s_camera_" + ((RenderProfile.FrameLevel) entry2.getKey()).getValue(), String.valueOf(entry2.getValue()));
                }
            }
        }
        // Sent with the event name and the map only; the other arguments are null.
        StatAgent.onCustomEvent(null, 19999, "camera_render_pipe_stat", null, null, null, hashMap);
    }
}
