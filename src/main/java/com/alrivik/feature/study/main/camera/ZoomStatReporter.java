/*
 * Reports a zoom change as a zoom_change stat event carrying tab, ratio and change type, with the
 * ratio sent as its String.valueOf text.
 */
package com.alrivik.feature.study.main.camera;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public class ZoomStatReporter {

    public static void reportZoomChange(String tab, float targetRatio, String changeType) {
        StatEvent event = StatEvent.create("page_visual_result", "zoom_change", SpmUtils.buildSpm("visual", "result", "zoom", "change"));
        HashMap<String, String> param = new HashMap<>();
        param.put("tab", tab);
        param.put("ratio", String.valueOf(targetRatio));
        param.put("changeType", changeType);
        // The event and parameter map are built on the caller's thread; only the StatAgent call
        // runs on ThreadManager.
        ThreadManager.execute(() -> StatAgent.onEvent(event, param));
    }
}
