/*
 * Sends analytics events for the book-capture tab through StatAgent: capture-mode switches, image
 * captures and A/B page switches. Each event starts from the shared parameters of
 * buildCommonParams and adds its own.
 */
package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.startup.task.CameraPreloadTask;

import app.scan.vmodel.CameraConfigFlags;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import renneto.RenneToKeys;

import java.util.HashMap;
import java.util.Map;

public class ScanBookStatHelper {


    public static void logCaptureModeSwitch(StudyCameraWindowConfig tabArguments, ScanBookTabManager.BookCaptureMode captureMode) {
        Map<String, String> paramters = buildCommonParams(tabArguments);
        String pattern = "single_page";
        // Any mode other than SINGLE, null included, is logged as double_pages.
        if (captureMode != ScanBookTabManager.BookCaptureMode.SINGLE) {
            pattern = "double_pages";
        }
        paramters.put("pattern", pattern);
        StatAgent.onEvent(StatEvent.create("page_visual_camera",
                "shoot_pattern_switch",
                SpmUtils.joinWithDots("visual", "camera", "shoot_pattern", "switch")
        ), paramters);
    }

    public static void logImageCapture(StudyCameraWindowConfig tabArguments, int remaining_cnt, String query) {
        Map<String, String> paramters = buildCommonParams(tabArguments);
        // The count is sent as a decimal string; example: 3 becomes "3".
        paramters.put("image_number", "" + remaining_cnt);
        paramters.put("query_from", query);
        // ad_space reports the static CameraConfigFlags.enabled switch as 1 or 0.
        paramters.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");
        StatAgent.onEvent(StatEvent.create("page_visual_camera",
                "image_cap",
                SpmUtils.joinWithDots("visual", "camera", "image", "capture")
        ), paramters);
    }

    public static void logABPageSwitch(StudyCameraWindowConfig tabArguments) {
        Map<String, String> paramters = buildCommonParams(tabArguments);
        StatAgent.onEvent(StatEvent.create("page_visual_camera",
                "a_b_page_switch",
                SpmUtils.joinWithDots("visual", "camera", "a_b_page", "switch")
        ), paramters);
    }

    /**
     * Returns a new mutable map on each call, so callers may add keys. entry and qc_mode are read
     * with a null default and may be stored as null, which HashMap accepts.
     */
    @NonNull
    private static Map<String, String> buildCommonParams(StudyCameraWindowConfig tabArguments) {
        Map<String, String> paramters = new HashMap<>();
        paramters.put("entry", tabArguments.getValue(RenneToKeys.ENTRY, null));
        paramters.put("qc_mode", tabArguments.getValue(StudyCameraWindowConfig.QC_MODE, null));
        paramters.put("qc_type", "native");
        paramters.put("tab_type", NorsaNixID.SCAN_BOOK.getTab());
        paramters.put("sub_tab", NorsaNixID.SCAN_BOOK.getSubTab());
        paramters.put("ev_ct", "visual");
        // wuhen_online mirrors incognito mode as on or off; camera_member is the member level as a
        // string.
        paramters.put("wuhen_online", CameraSettings.isIncognitoMode() ? "on" : "off");
        paramters.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // mi_state is copied from a static field of CameraPreloadTask at call time.
        paramters.put("mi_state", CameraPreloadTask.sMiCameraState);
        return paramters;
    }

}
