/*
 * Reports three camera statistics events through StatAgent: multi-shoot on, multi-shoot off and
 * image complete. Each event carries a parameter map built by buildStatParams.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import renneto.RenneToKeys;

import java.util.HashMap;
import java.util.Map;

public class RaldeTecHelper {
    private final static StatEvent MULTI_SHOOT_ON_EVENT = StatEvent.create("page_visual_camera",
            "multiple_shoot_on", SpmUtils.joinWithDots("visual", "camera", "multiple_shoot", "on"));

    private final static StatEvent MULTI_SHOOT_OFF_EVENT = StatEvent.create("page_visual_camera",
            "multiple_shoot_off", SpmUtils.joinWithDots("visual", "camera", "multiple_shoot", "off"));

    private final static StatEvent IMAGE_COMPLETE_EVENT = StatEvent.create("page_visual_camera",
            "image_complete", SpmUtils.joinWithDots("visual", "camera", "image", "complete"));

    /**
     * Always puts ev_ct. With a hub, it also adds entry and query_from from the host with fallback
     * values, tab and sub tab from the current sub-tab id, and fixed qc values.
     */
    private static Map<String, String> buildStatParams(ExtendedViewModelHub viewModelHub) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        try {
            if (viewModelHub != null) {
                CameraTabViewModel tabViewModel = viewModelHub.getViewModel(CameraTabViewModel.class);
                NorsaNixID currentTabId = tabViewModel.getCurrentSubTabLiveData().getValue();
                args.put("entry", viewModelHub.getHost().getString(RenneToKeys.ENTRY, "default"));
                args.put("tab_type", currentTabId.getTab());
                args.put("sub_tab", currentTabId.getSubTab());
                args.put("query_from", viewModelHub.getHost().getString(RenneToKeys.QUERY_FROM, "shoot"));
                args.put("qc_mode", "normal");
                args.put("qc_type", "native");
            }
        } catch (Throwable ignored) {
        }
        return args;
    }


    public static void statMultiShootOff(ExtendedViewModelHub viewModelHub) {
        Map<String, String> args = buildStatParams(viewModelHub);
        StatAgent.trackEventWithMap(MULTI_SHOOT_OFF_EVENT, args);
    }

    public static void statMultiShootOn(ExtendedViewModelHub viewModelHub) {
        Map<String, String> args = buildStatParams(viewModelHub);
        StatAgent.trackEventWithMap(MULTI_SHOOT_ON_EVENT, args);
    }

    public static void statImageComplete(ExtendedViewModelHub viewModelHub, int size) {
        Map<String, String> args = buildStatParams(viewModelHub);
        // Ten or more images give "1": a size of 10 gives "1" and 9 gives "0".
        args.put("size_large_ten", size >= 10 ? "1" : "0");
        StatAgent.trackEventWithMap(IMAGE_COMPLETE_EVENT, args);
    }
}
