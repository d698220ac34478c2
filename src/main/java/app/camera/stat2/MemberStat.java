/*
 * Reports member-related clicks and one exposure on the visual camera page. Each method copies the
 * map built by buildMemberParams, which holds the member level, the member status when present and
 * the tab keys of the given sub-tab. It then sends an event in category visual whose spm is
 * visual.camera.<item>.<action>.
 */
package app.camera.stat2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class MemberStat {

    /**
     * member_status is added only when the info, its user and the status are all non-null. Tab
     * keys are added only for a non-null sub-tab; otherwise both are simply absent.
     */
    private static Map<String, String> buildMemberParams(NorsaNixID subTabID) {
        HashMap<String, String> params = new HashMap<>();
        // Goes through String.valueOf, so camera_member is present in every report.
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
        if (memberInfo != null && memberInfo.user != null && memberInfo.user.memberStatus != null) {
            params.put("member_status", memberInfo.user.memberStatus);
        }
        if (subTabID != null) {
            params.put("tab_type", subTabID.getTab());
            params.put("sub_tab", subTabID.getSubTab());
        }
        return params;
    }

    /**
     * Adds the fixed qc mode normal and qc type native, and puts the caller's from value as entry.
     */
    public static void reportQcScanClick(NorsaNixID subTabID, String from) {
        Map<String, String> params = new HashMap<>(buildMemberParams(subTabID));
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("entry", from);
        StatEvent event = StatEvent.createWithCategory("page_visual_camera", "camera_code_scan_click", SpmUtils.joinWithDots("visual", "camera", "code_scan", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportMemberBannerClose(NorsaNixID subTabID) {
        Map<String, String> params = new HashMap<>(buildMemberParams(subTabID));
        StatEvent event = StatEvent.createWithCategory("page_visual_camera", "member_banner_close", SpmUtils.joinWithDots("visual", "camera", "member_banner", "close"), "visual");
        StatAgent.onClick(event, params);
    }

    /**
     * The one exposure report in this class; the other methods send clicks.
     */
    public static void reportMemberBannerShow(NorsaNixID subTabID) {
        HashMap<String, String> params = new HashMap<>(buildMemberParams(subTabID));
        StatEvent event = StatEvent.createWithCategory("page_visual_camera", "member_banner_show", SpmUtils.joinWithDots("visual", "camera", "member_banner", "show"), "visual");
        StatAgent.onExposure(event, params);
    }

    public static void reportMemberButtonClick(NorsaNixID subTabID) {
        Map<String, String> params = new HashMap<>(buildMemberParams(subTabID));
        StatEvent event = StatEvent.createWithCategory("page_visual_camera", "member_button_click", SpmUtils.joinWithDots("visual", "camera", "member_button", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportMemberClick(NorsaNixID subTabID) {
        Map<String, String> params = new HashMap<>(buildMemberParams(subTabID));
        StatEvent event = StatEvent.createWithCategory("page_visual_camera", "membe_click", SpmUtils.joinWithDots("visual", "camera", "member", "click"), "visual");
        StatAgent.onClick(event, params);
    }
}
