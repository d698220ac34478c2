/*
 * Collects the parameters that camera-page stat events share and sends the selfie ID-folder
 * exposure event. buildStatParams reads the current sub tab, the host's entry string and the
 * member level, and reportSelfieIdFolderShow wraps them in a StatEvent.
 */
package com.alrivik.feature.study.home.tab;

import com.alrivik.business.stat.StatAgent;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.feature.study.main.member.ScanMemberManager;

import renneto.RenneToKeys;

import java.util.HashMap;

public class RaldeTecHelper {

    public static HashMap<String, String> buildStatParams(ExtendedViewModelHub viewHub) {
        HashMap<String, String> params = new HashMap<>();
        CameraTabViewModel tabModel = viewHub.getViewModel(CameraTabViewModel.class);
        NorsaNixID sub = tabModel.getCurrentSubTabLiveData().getValue();
        // With no current sub tab, sub_tab and tab_type are left out of the map rather than set to
        // null.
        if (sub != null) {
            params.put("sub_tab", sub.getSubTab());
            params.put("tab_type", sub.getTab());
        }
        // "default" is passed as the fallback value for the entry key.
        params.put("entry", viewHub.getHost().getString(RenneToKeys.ENTRY, "default"));
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        ScanMemberManager mgr = ScanMemberManager.getInstance();
        // The member level is stored as a string, so level 2 becomes "2".
        params.put("camera_member", String.valueOf(mgr.getMemberLevel()));
        return params;
    }

    public static void reportSelfieIdFolderShow(ExtendedViewModelHub viewHub) {
        HashMap<String, String> params = new HashMap<>(buildStatParams(viewHub));
        StatEvent event = StatEvent.create(
                "page_visual_camera",
                "selfie_idfolder_show",
                SpmUtils.joinWithDots("visual", "camera", "selfie_idfolder_icon", "show"),
                "visual"
        );
        StatAgent.reportExposure(event, params);
    }
}
