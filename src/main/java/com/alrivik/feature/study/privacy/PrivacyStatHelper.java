/*
 * Sends exposure and click events for the privacy scan controls on the visual camera page: the
 * download toast, the wuhen entry, the scan button and offline scan. Each event carries a shared
 * parameter map. The map is built from the current camera tab, the window config, whether the
 * "scan_document" feature is downloaded, and member parameters.
 */
package com.alrivik.feature.study.privacy;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import app.stat4.StatEvent;
import statkit.StatKit;
import renneto.RenneToKeys;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import java.util.HashMap;

public class PrivacyStatHelper {

    /**
     * Tab fields are added only when a sub tab is selected, and entry and qc_mode only when a host
     * config exists. entry falls back to "default", and qc_mode may be stored as null. Member
     * parameters are added last, so they replace any earlier value with the same key.
     */
    private static HashMap<String, String> buildStatParams(ExtendedViewModelHub viewModelHub) {
        NorsaNixID currentSubTab = viewModelHub.getViewModel(CameraTabViewModel.class)
                .getCurrentSubTabLiveData().getValue();
        StudyCameraWindowConfig config = viewModelHub.getHost();
        HashMap<String, String> params = new HashMap<>();
        if (currentSubTab != null) {
            params.put("tab_type", currentSubTab.getTab());
            params.put("sub_tab", currentSubTab.getSubTab());
        }
        if (config != null) {
            params.put("entry", config.getValue(RenneToKeys.ENTRY, "default"));
            params.put("qc_mode", config.getValue(StudyCameraWindowConfig.QC_MODE, null));
        }
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        // "on" when the scan_document resources are downloaded, otherwise "off".
        params.put("download", PrivacyFeatureManager.getInstance().isDownloaded("scan_document") ? "on" : "off");
        params.putAll(CameraMemberHelper.getMemberStatParams());
        return params;
    }

    /**
     * Exposure event sent when the download toast is shown.
     */
    public static void reportDownloadToastShow(ExtendedViewModelHub viewModelHub) {
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "camera_download_toast_show",
                StatKit.buildSpm("visual", "camera", "download_toast", "show")
        );
        StatAgent.trackExposure(event, buildStatParams(viewModelHub));
    }

    /**
     * Click event sent when the download toast is cancelled.
     */
    public static void reportDownloadToastCancel(ExtendedViewModelHub viewModelHub) {
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "camera_download_toast_cancel",
                StatKit.buildSpm("visual", "camera", "download_toast", "cancel")
        );
        StatAgent.trackClick(event, buildStatParams(viewModelHub));
    }

    /**
     * from_scan_button maps to "wuhen" as "on" or "off". It is put after the base map is built, so
     * it overrides any "wuhen" value that came from the member parameters.
     */
    public static void reportWuhenClick(ExtendedViewModelHub viewModelHub, boolean from_scan_button) {
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "camera_wuhen_click",
                StatKit.buildSpm("visual", "camera", "wuhen", "click")
        );
        HashMap<String, String> params = buildStatParams(viewModelHub);
        params.put("wuhen", from_scan_button ? "on" : "off");
        StatAgent.trackClick(event, params);
    }

    /**
     * Exposure event sent when the wuhen entry is shown.
     */
    public static void reportWuhenShow(ExtendedViewModelHub viewModelHub) {
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "camera_wuhen_show",
                StatKit.buildSpm("visual", "camera", "wuhen", "show")
        );
        StatAgent.trackExposure(event, buildStatParams(viewModelHub));
    }

    /**
     * Click event for the scan button, carrying only the base parameters.
     */
    public static void reportScanButtonClick(ExtendedViewModelHub viewModelHub) {
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "camera_scan_button_click",
                StatKit.buildSpm("visual", "camera", "scan_button", "click")
        );
        StatAgent.trackClick(event, buildStatParams(viewModelHub));
    }

    /**
     * Click event for the offline scan entry, carrying only the base parameters.
     */
    public static void reportOfflineScanClick(ExtendedViewModelHub viewModelHub) {
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "camera_off_line_scan_click",
                StatKit.buildSpm("visual", "camera", "off_line_scan", "click")
        );
        StatAgent.trackClick(event, buildStatParams(viewModelHub));
    }
}
