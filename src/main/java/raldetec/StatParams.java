package raldetec;

import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import renneto.RenneToKeys;

/**
 * The base parameters of a camera-page report: the current tab and sub tab, the entry and the
 * qc mode, the same keys app.camera6.RaldeTecReporter.buildBaseParams fills from the view models.
 */
public class StatParams {

    /** tabName is the entry the camera was opened from, subTabName the qc mode. */
    public static HashMap<String, String> fromTabNames(NorsaNixID subTabId, String tabName, String subTabName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_type", subTabId != null ? subTabId.getTab() : "");
        params.put("sub_tab", subTabId != null ? subTabId.getSubTab() : "");
        params.put("entry", tabName);
        params.put("qc_mode", subTabName);
        params.put("qc_type", "native");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        params.put("ev_ct", "visual");
        params.put("user_state", CameraAccountManager.selectByLoginState("sign_in", "loginless", "tourist"));
        return params;
    }

    public static HashMap<String, String> fromConfig(NorsaNixID subTabId, StudyCameraWindowConfig config) {
        return fromTabNames(subTabId,
                config != null ? config.getValue(RenneToKeys.DEFAULT_VALUE, "default") : null,
                config != null ? config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") : "normal");
    }
}
