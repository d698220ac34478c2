/*
 * Sends analytics events for the screenshot-search flow. Every event carries the shared params
 * from getCommonParams, which reflect the last setEntry and setFunctionEntry calls and the saved
 * clean-mode flag. cameraEvent builds events for the camera page and resultEvent builds them for
 * the result page. Each combines the event name with an spm path made from "visual", the page, a
 * module and a control type.
 */
package com.alrivik.feature.answer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.support.KeyValueStore;

public class AnswerStatistics {

    private static String entry;
    /**
     * Stays -1 until setFunctionEntry runs, so events before that report "-1".
     */
    private static int functionEntry = -1;

    public static void setEntry(String entry) {
        AnswerStatistics.entry = entry;
    }

    public static void setFunctionEntry(int functionEntry) {
        AnswerStatistics.functionEntry = functionEntry;
    }

    public static void reportSwitchConfirmShow() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackShow(resultEvent("screenshot", "screenshot",
                "screenshot_switch_confirmtanchuang_show"), params);
    }

    public static void reportPicEditClick(String s) {
        Map<String, String> params = getCommonParams();
        params.put("operate_type", s);
        StatAgent.trackClick(cameraEvent("screenshotsearch", "use",
                "screenshotsearch_picedit_click"), params);
    }

    public static void reportPicEditShow() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackShow(cameraEvent("screenshotsearch", "use",
                "screenshotsearch_picedit_show"), params);
    }

    public static void reportSwitchConfirmCancel() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackClick(resultEvent("screenshot", "screenshot",
                "screenshot_switch_confirmtanchuang_cancel"), params);
    }

    public static void reportSwitchConfirmOff() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackClick(resultEvent("screenshot", "screenshot",
                "screenshot_switch_confirmtanchuang_off"), params);
    }

    public static void reportScreenshotSwitchClick() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackClick(resultEvent("screenshot", "screenshot",
                "screenshot_switch_click"), params);
    }

    public static void reportScreenshotSwitchShow() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackShow(resultEvent("screenshot", "screenshot",
                "screenshot_switch_show"), params);
    }

    public static void reportBtnClick(String clickType) {
        Map<String, String> params = getCommonParams();
        params.put("click_type", clickType);
        StatAgent.trackClick(cameraEvent("screenshotsearch", "use",
                "screenshotsearch_btnclick"), params);
    }

    public static void reportBtnShow() {
        Map<String, String> params = getCommonParams();
        StatAgent.trackShow(cameraEvent("screenshotsearch", "use",
                "screenshotsearch_btnshow"), params);
    }

    public static void reportSwitchTypeClick(String switchType, String switchPos) {
        Map<String, String> params = getCommonParams();
        params.put("switch_type", switchType);
        params.put("switch_pos", switchPos);
        StatAgent.trackClick(cameraEvent("screenshotsearch", "switch",
                "screenshotsearch_switchclick"), params);
    }

    /**
     * Returns a new map on every call, so callers may add their own keys. entry is null until
     * setEntry runs, and HashMap stores that null value. is_clean is "1" or "0" and reads the same
     * key that AnswerAssistManager's clean-mode setters write.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("tab_type", NorsaNixID.STUDY_TOPIC.getTab());
        params.put("sub_tab", NorsaNixID.STUDY_TOPIC_FLOW.getUniqueTabId());
        params.put("ev_ct","visual");
        params.put("function_entry",String.valueOf(functionEntry));
        params.put("is_clean", KeyValueStore.getInstance().getBoolean("answer_flow_window_clean_mode", false) ? "1" : "0");
        return params;
    }

    public static String getEntry() {
        return entry;
    }

    /**
     * Events use page "page_visual_camera", and the spm path is joined from visual, camera, module
     * and controlType.
     */
    private static StatEvent cameraEvent(String module, String controlType, String eventName) {
        return StatEvent.create("page_visual_camera", eventName, SpmUtils.joinWithDots("visual",
                "camera", module, controlType));
    }

    /**
     * Same shape as cameraEvent, but with page "page_visual_result" and result in the spm path.
     */
    private static StatEvent resultEvent(String module, String controlType, String eventName) {
        return StatEvent.create("page_visual_result", eventName, SpmUtils.joinWithDots("visual", "result", module, controlType));
    }
}
