/*
 * Sends analytics for the visual album page through StatAgent. Setters store the entry, tab type
 * and sub tab in static fields that every later event reads. getCommonParams turns these into a
 * fresh map for each event and derives function_name from the sub tab. Each track method builds
 * its event with buildEvent and adds any extra keys before sending. NorsaNixFactory also reads the
 * entry from here.
 */
package app.camera.dispatch;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.startup.task.CameraPreloadTask;

import app.scan.vmodel.CameraConfigFlags;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class VisualAlbumStat {
    /**
     * These two events are built once at class load, unlike the rest, which buildEvent creates on
     * each call.
     */
    public static final StatEvent pdfCapEvent = StatEvent.create("page_visual_album", "album_tool_pdfcap_click", SpmUtils.build("visual", "album", "pdfcap", "click"));
    public static final StatEvent wechatCapEvent = StatEvent.create("page_visual_album", "album_tool_wechatcap_click", SpmUtils.build("visual", "album", "wechatcap", "click"));
    private static String tabType;
    private static String subTab;
    private static String entry;

    /**
     * Every event shares the page name and the spm parts "visual" and "album"; only the event name
     * and the last two spm parts vary.
     */
    private static StatEvent buildEvent(String eventName, String leaf, String actionType) {
        return StatEvent.create("page_visual_album", eventName, SpmUtils.build("visual", "album", leaf, actionType));
    }

    public static void setEntry(String entry) {
        VisualAlbumStat.entry = entry;
    }

    public static String getEntry() {
        return entry;
    }

    public static void setSubTab(String subTab) {
        VisualAlbumStat.subTab = subTab;
    }

    public static void setTabType(String tabType) {
        VisualAlbumStat.tabType = tabType;
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("tab_type", tabType);
        params.put("sub_tab", subTab);
        // Only four sub tabs are renamed, so "super_resolution" becomes "photo_hd" and any other
        // value passes through unchanged. A null sub tab gives "" here, while sub_tab itself is
        // still sent as null.
        String function = subTab;
        if (function == null) {
            function = "";
        } else {
            switch (function) {
                case "filter_watermark":
                    function = "watermark";
                    break;
                case "general_remove":
                    function = "eraserall";
                    break;
                case "erase_passerby":
                    function = "passerby";
                    break;
                case "super_resolution":
                    function = "photo_hd";
                    break;
            }
        }
        params.put("function_name", function);
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        // Read from CameraPreloadTask at call time, so it reflects that field's value when the
        // event fires.
        params.put("mi_state", CameraPreloadTask.sMiCameraState);
        return params;
    }

    public static void trackTabShow() {
        StatAgent.trackExposure(buildEvent("tab_show", "tab", "show"), getCommonParams());
    }

    public static void trackRetractClick() {
        StatAgent.trackClick(buildEvent("retract_click", "retract", "click"), getCommonParams());
    }

    public static void trackImageCapture(int imageSize) {
        StatEvent event = buildEvent("image_cap", "image_complete", "click");
        Map<String, String> params = getCommonParams();
        String sizeLarge10 = "0";
        // The threshold is inclusive: 10 images send "1" and 9 send "0". The exact count is not
        // sent.
        if (imageSize >= 10) {
            sizeLarge10 = "1";
        }
        params.put("size_large_ten", sizeLarge10);
        params.put("query_from", "picture_tools");
        params.put("ad_space", !CameraConfigFlags.enabled ? "0" : "1");
        StatAgent.trackClick(event, params);
    }

    public static void trackPictureClick() {
        StatAgent.trackClick(buildEvent("picture_click", "picture", "click"), getCommonParams());
    }

    public static void trackSpreadClick() {
        StatAgent.trackClick(buildEvent("spread_click", "spread", "click"), getCommonParams());
    }

    public static void trackCameraClick() {
        StatAgent.trackClick(buildEvent("camera_click", "camera", "click"), getCommonParams());
    }

    public static void trackDemoButtonClick() {
        StatAgent.trackClick(buildEvent("demo_button_click", "demo_button", "click"), getCommonParams());
    }
}
