/*
 * Builds and sends statistics events for the membership popups and the VIP grant request. Each
 * popup method computes a spm mark from the popup name and the action, wraps it in a StatEvent,
 * and hands it to StatAgent along with a new map from buildMemberParams. Every event therefore
 * carries the member level, channel, login state and, when known, the member status at the moment
 * it is sent. Click methods go through reportClick and show methods through reportExposure, while
 * the VIP grant is a custom event with no spm mark.
 */
package app.member.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class MemberStatReporter {

    /**
     * Builds a new map on each call, so the values reflect member and account state at report time
     * rather than being cached.
     */
    private static Map<String, String> buildMemberParams() {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // ch and ch_fix are both filled from getChFix, so they always carry the same value.
        arg.put("ch", SoftInfo.getChFix());
        arg.put("ch_fix", SoftInfo.getChFix());

        // Any login state other than LOGGED is reported as tourist, not only the logged-out state.
        boolean islogin = CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED;
        if (islogin) {
            arg.put("user_state", "sign_in_new");
        } else {
            arg.put("user_state", "tourist");
        }
        // member_status is added only when the member info, its user and the status are all
        // non-null; otherwise the key is absent rather than empty.
        ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
        if (memberInfo != null) {
            ScanMemberInfo.UserInfo userInfo = memberInfo.user;
            if (userInfo != null) {
                String memberStatus = userInfo.memberStatus;
                if (memberStatus != null) {
                    arg.put("member_status", memberStatus);
                }
            }
        }
        arg.put("ev_ct", "visual");
        return arg;
    }

    public static void reportMember01Click() {
        String mark = SpmUtils.buildSpmWithAction("visual", "popup", "member_01", "click");
        StatEvent event = StatEvent.create("quark_scan_king", "member_01_click", mark);
        StatAgent.reportClick(event, buildMemberParams());
    }

    public static void reportMember01Show() {
        String mark = SpmUtils.buildSpmWithAction("visual", "popup", "member_01", "show");
        StatEvent event = StatEvent.create("quark_scan_king", "member_01_show", mark);
        StatAgent.reportExposure(event, buildMemberParams());
    }

    public static void reportVipGrant() {
        StatAgent.reportCustom("nu_real_req_grant_vip", buildMemberParams());
    }

    public static void reportMember0Click() {
        String mark = SpmUtils.buildSpmWithAction("visual", "popup", "member_0", "click");
        StatEvent event = StatEvent.create("quark_scan_king", "member_0_click", mark);
        StatAgent.reportClick(event, buildMemberParams());
    }

    public static void reportMember0Show() {
        String mark = SpmUtils.buildSpmWithAction("visual", "popup", "member_0", "show");
        StatEvent event = StatEvent.create("quark_scan_king", "member_0_show", mark);
        StatAgent.reportExposure(event, buildMemberParams());
    }

    public static void reportMember0SucClick() {
        String mark = SpmUtils.buildSpmWithAction("visual", "popup", "member_0_suc", "click");
        StatEvent event = StatEvent.create("quark_scan_king", "member_0_suc_click", mark);
        StatAgent.reportClick(event, buildMemberParams());
    }

    public static void reportMember0SucShow() {
        String mark = SpmUtils.buildSpmWithAction("visual", "popup", "member_0_suc", "show");
        StatEvent event = StatEvent.create("quark_scan_king", "member_0_suc_show", mark);
        StatAgent.reportExposure(event, buildMemberParams());
    }
}
