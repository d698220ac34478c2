/*
 * Builds statistics parameter maps for the camera page and sends the flashlight click event.
 * buildBaseParams gathers tab, entry, membership and login context from the hub and from
 * singletons, and reportFlashlightClick copies that map and adds the flashlight state.
 * buildSettingsParams separately snapshots each camera setting toggle as an on or off string.
 */
package app.camera6;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.context2.AppContextHolder;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;

import java.util.HashMap;

public class RaldeTecReporter {

    public static void reportFlashlightClick(ExtendedViewModelHub hub, boolean isOn) {
        HashMap<String, String> params = new HashMap<>(buildBaseParams(hub));
        params.put("flashlight", isOn ? "on" : "off");

        StatAgent.onEvent(StatEvent.create("page_visual_camera",
                "camera_flashlight_click",
                SpmUtils.joinWithDots("visual", "camera", "flashlight", "click"),
                "visual"), params);
    }

    public static HashMap<String, String> buildSettingsParams() {
        // A new CameraSettings is built from the application context, so this snapshot does not
        // need a hub.
        CameraSettings settings = new CameraSettings(AppContextHolder.getApplicationContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("auto_crop", settings.isAutoCropEnabled() ? "on" : "off");
        params.put("auto_direction", settings.isAutoRotateEnabled() ? "on" : "off");
        params.put("gridlines", settings.isGridEnabled() ? "on" : "off");
        params.put("focusing", settings.isSecondFocusEnabled() ? "on" : "off");
        params.put("auto_shot", settings.isAutoShootEnabled() ? "on" : "off");
        params.put("gradienter", settings.isLevelMeterEnabled() ? "on" : "off");
        // Modes 1, 2 and 3 set flashgun to auto, on and off with flashlight off. Any other mode
        // reports only flashlight on and leaves flashgun absent.
        int mode = settings.getFlashMode();
        if (mode == 1) {
            params.put("flashgun", "auto");
            params.put("flashlight", "off");
        } else if (mode == 2) {
            params.put("flashgun", "on");
            params.put("flashlight", "off");
        } else if (mode == 3) {
            params.put("flashgun", "off");
            params.put("flashlight", "off");
        } else {
            params.put("flashlight", "on");
        }
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        return params;
    }

    public static HashMap<String, String> buildBaseParams(ExtendedViewModelHub hub) {
        HashMap<String, String> params = new HashMap<>();
        NorsaNixID currentSubTab = hub.getViewModel(CameraTabViewModel.class)
                .getCurrentSubTabLiveData().getValue();
        // Without a current sub tab, both tab fields fall back to empty strings instead of being
        // omitted.
        String tab = currentSubTab != null ? currentSubTab.getTab() : "";
        params.put("tab_type", tab);
        String subTab = currentSubTab != null ? currentSubTab.getSubTab() : "";
        params.put("sub_tab", subTab);
        // The entry is the host's string under RenneToKeys.DEFAULT_VALUE, with the literal default
        // passed as the fallback argument.
        String entry = hub.getHost().getString(RenneToKeys.DEFAULT_VALUE, "default");
        params.put("entry", entry);
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        params.put("ev_ct", "visual");
        // user_state is one of the three labels, picked by CameraAccountManager according to login
        // state.
        params.put("user_state", CameraAccountManager.selectByLoginState("sign_in", "loginless", "tourist"));
        return params;
    }
}
