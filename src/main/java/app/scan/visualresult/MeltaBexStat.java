/*
 * Reports interactions with the scan-king export and download popups. Each public method creates a
 * fixed StatEvent, builds parameters through one shared helper, and sends them as a click or an
 * exposure. The helper copies the common visual-result parameters and fills a default entry when
 * the caller gave none. It also adds the current pay entry value.
 */
package app.scan.visualresult;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.StatEvent;
import app.stat4.StatKeyPath;

public class MeltaBexStat {

    // Common params plus a default entry and the current pay entry
    private static Map<String, String> buildParams(String pageName, Map<String, String> visualExtendParams) {
        Map<String, String> base = VisualResultStats.buildStatParams(pageName, visualExtendParams, null);
        // The output of buildStatParams is copied into a new HashMap, so later puts here and in
        // the callers change only the copy.
        Map<String, String> params = new HashMap<>(base);
        // A null map, or one without an entry key, gets entry=default. Otherwise no entry is set
        // here, and whatever buildStatParams produced is kept.
        if (visualExtendParams == null || !visualExtendParams.containsKey("entry")) {
            params.put("entry", "default");
        }
        // pay_entry is read from the static VisualResultStats.payEntry at call time, so it
        // reflects that field's current value.
        params.put("pay_entry", VisualResultStats.payEntry);
        return params;
    }

    /**
     * This is the only method that adds a field beyond buildParams: a button key naming the
     * clicked button.
     */
    public static void reportButtonClick(String pageName, String buttonName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "jpeg_toast_click",
                StatKeyPath.joinWithDots("visual", "scan_king", "jpeg_popup", "click"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        params.put("button", buttonName);
        StatAgent.onClick(event, params);
    }

    /**
     * Sent as an exposure rather than a click, recording that the popup was shown.
     */
    public static void reportToastShow(String pageName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "jpeg_toast_show",
                StatKeyPath.joinWithDots("visual", "scan_king", "jpeg_popup", "show"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        StatAgent.onExposure(event, params);
    }

    public static void reportExportDownloadClick(String pageName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "file_details_manage_export_download",
                StatKeyPath.joinWithDots("visual", "scan_king", "export_download", "click"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        StatAgent.onClick(event, params);
    }

    public static void reportDownloadPanelCheckClick(String pageName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "download_panel_check_click",
                StatKeyPath.joinWithDots("visual", "scan_king", "download_panel_check", "click"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        StatAgent.onClick(event, params);
    }

    public static void reportDownloadPanelContentClick(String pageName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "download_panel_content_click",
                StatKeyPath.joinWithDots("visual", "scan_king", "download_panel_content", "click"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        StatAgent.onClick(event, params);
    }

    /**
     * The key path uses export_download_panel, while the event name is download_panel_show.
     */
    public static void reportDownloadPanelShow(String pageName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "download_panel_show",
                StatKeyPath.joinWithDots("visual", "scan_king", "export_download_panel", "show"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        StatAgent.onExposure(event, params);
    }

    public static void reportExportShareClick(String pageName, Map<String, String> visualExtendParams) {
        StatEvent event = StatEvent.create("quark_scan_king", "file_details_manage_export_share",
                StatKeyPath.joinWithDots("visual", "scan_king", "export_share", "click"));
        Map<String, String> params = buildParams(pageName, visualExtendParams);
        StatAgent.onClick(event, params);
    }
}
