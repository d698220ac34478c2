/*
 * Reports check-in and retention analytics events through StatAgent. Each public method builds a
 * StatEvent and a property map, then sends them as a click, exposure or custom event. The maps are
 * built in layers: buildBaseParams supplies the member level, the member status when known, and
 * entry=visual. buildParamsWithState adds user_state, and some events add login_entry or
 * sample_file_title on top. Every call builds a fresh HashMap, so no state is shared between
 * events.
 */
package com.alrivik.feature.study.userop;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class CheckInStatistics {
    /**
     * 构建登录入口参数
     */
    private static Map<String, String> buildLoginEntryParams(Object loginEntry) {
        Map<String, String> properties = new HashMap<>();
        // Only a DialogConfig whose AccountDefine has a non-null login entry gives a real name.
        // Any other input, including null, falls through to unknown.
        if (loginEntry instanceof DialogConfig) {
            DialogConfig dialogConfig = (DialogConfig) loginEntry;
            AccountDefine accountDefine = dialogConfig.getAccountDefine();
            if (accountDefine != null) {
                if (accountDefine.getLoginEntry() != null) {
                    properties.put("login_entry", accountDefine.getLoginEntry().name);
                } else {
                    properties.put("login_entry", "unknown");
                }
            } else {
                properties.put("login_entry", "unknown");
            }
        } else {
            properties.put("login_entry", "unknown");
        }
        return properties;
    }

    /**
     * 构建基础通用参数
     * @return 包含会员相关通用参数的Map
     */
    private static Map<String, String> buildBaseParams() {
        Map<String, String> properties = new HashMap<>();
        // String.valueOf means camera_member is always present.
        properties.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));

        // 会员状态
        ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
        // member_status is added only when the member info, its user and the status are all
        // non-null; otherwise the key is left out rather than set to a placeholder.
        if (memberInfo != null && memberInfo.user != null) {
            String memberStatus = memberInfo.user.memberStatus;
            if (memberStatus != null) {
                properties.put("member_status", memberStatus);
            }
        }

        // entry is fixed to visual for every event built from these base params.
        properties.put("entry", "visual");
        return properties;
    }

    /**
     * 构建带用户状态的埋点参数
     * @param userState 用户状态
     * @return 包含基础参数+用户状态的Map
     */
    private static Map<String, String> buildParamsWithState(String userState) {
        Map<String, String> properties = buildBaseParams();
        // user_state is put after the base keys; a null userState is stored as a null value, which
        // HashMap allows.
        properties.put("user_state", userState);
        return properties;
    }

    /**
     * 访客留存弹窗 - 点击
     */
    public static void statRetainTouristClick(Object loginEntry) {
        StatEvent event = StatEvent.create("quark_scan_king", "retain_1day_tourist_click", "visual.popup.retain_1day_tourist.click", "visual");
        Map<String, String> properties = buildParamsWithState("tourist");
        Map<String, String> loginParams = buildLoginEntryParams(loginEntry);
        // putAll runs after user_state is set and adds the login_entry key to the same map.
        properties.putAll(loginParams);
        StatAgent.onClick(event, properties);
    }

    /**
     * "签到"按钮 - 点击
     */
    public static void statSignInButtonClick(String userState) {
        // The state passed in is stored as user_state.
        StatEvent event = StatEvent.create(
                "quark_scan_king",
                "signin_button_click",
                "visual.scan_king.signin_button.click",
                "visual"
        );
        Map<String, String> properties = buildParamsWithState(userState);
        StatAgent.onClick(event, properties);
    }

    /**
     * 签到 toast - 点击
     */
    public static void statSignInToastClick(String userState) {
        // Called from onSignInClick with sign_in_new or sign_in_old.
        StatEvent event = StatEvent.create(
                "quark_scan_king",
                "signin_toast_click",
                "visual.scan_king.signin_toast.click",
                "visual"
        );
        Map<String, String> properties = buildParamsWithState(userState);

        StatAgent.onClick(event, properties);
    }

    /**
     * 会员中心 - 点击
     * @param isSignedIn 为 true 时上报 sign_in，否则上报 tourist
     */
    public static void statMemberHomeClick(boolean isSignedIn) {
        String userState = isSignedIn ? "sign_in" : "tourist";
        Map<String, String> properties = buildParamsWithState(userState);

        StatAgent.onClick(StatEvent.create(
                "quark_scan_king",
                "member_home_button_click",
                "visual.scan_king.member_home_button.click",
                "visual"
        ), properties);
    }

    /**
     * 访客留存登录 - 登录成功
     */
    public static void statLoginRetainSuccess() {
        Map<String, String> properties = buildParamsWithState("tourist");
        // Custom events are identified only by an event name, unlike the click and exposure calls,
        // which take a StatEvent.
        StatAgent.onCustomEvent("login_retain_log_success", properties);
    }

    /**
     * 访客留存登录 - vip 登录成功
     */
    public static void statLoginRetainVip(boolean isVipLoginSuccess) {
        Map<String, String> properties = buildParamsWithState("tourist");

        // The boolean is sent as the string true or false.
        properties.put("vip_suc", String.valueOf(isVipLoginSuccess));

        StatAgent.onCustomEvent("login_retain_log_vip_success", properties);
    }

    /**
     * 样例文件 - 点击
     */
    public static void statSampleFileClick(String fileTitle) {
        StatEvent event = StatEvent.create(
                "quark_scan_king",
                "sample_file_click",
                "visual.scan_king.sample_file.click",
                "visual"
        );
        // Sample-file events use the base params only, so they carry no user_state key.
        Map<String, String> properties = buildBaseParams();
        properties.put("sample_file_title", fileTitle);

        StatAgent.onClick(event, properties);
    }

    /**
     * 样例文件 - 曝光
     */
    public static void statSampleFileShow(String fileTitle) {
        StatEvent event = StatEvent.create(
                "quark_scan_king",
                "sample_file_show",
                "visual.scan_king.sample_file.show",
                "visual"
        );
        Map<String, String> properties = buildBaseParams();
        properties.put("sample_file_title", fileTitle);

        // Same event shape and properties as the click above, reported as an exposure.
        StatAgent.onExposure(event, properties);
    }

    /**
     * 访客留存弹窗 - 曝光
     */
    public static void statRetainTouristShow(Object loginEntry) {
        StatEvent event = StatEvent.create(
                "quark_scan_king",
                "retain_1day_tourist_show",
                "visual.popup.retain_1day_tourist.show",
                "visual"
        );
        Map<String, String> properties = buildParamsWithState("tourist");

        // 附加 login_entry
        Map<String, String> loginParams = buildLoginEntryParams(loginEntry);
        properties.putAll(loginParams);

        StatAgent.onExposure(event, properties);
    }

    /**
     * 签到气泡 - 曝光
     */
    public static void statSignInBubbleShow(String userState) {
        // Called from showWelfareDialog with sign_in_new, sign_in_old, or unknown when welfare
        // data is missing.
        StatAgent.onExposure(StatEvent.create(
                "quark_scan_king",
                "signin_bubble_show",
                "visual.scan_king.signin_bubble.show",
                "visual"
        ), buildParamsWithState(userState));
    }

    /**
     * 未登录签到 toast - 曝光 (userState: unlogin_nu / unlogin_ou)
     */
    public static void statUnloginToast(String userState) {
        // The same property layout as the bubble exposure, under the unlogin toast event.
        StatAgent.onExposure(StatEvent.create(
                "quark_scan_king",
                "unlogin_toast_show",
                "visual.scan_king.unlogin_toast.show",
                "visual"
        ), buildParamsWithState(userState));
    }
}
