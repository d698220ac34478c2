/*
 * Builds and sends analytics events for the entity-migration prompts, with one static method for
 * each event. The six tips and blocked methods start a fresh map, add the user's VIP flags through
 * addVipParams, and send exposure events for displays and click events for clicks and closes. The
 * three report methods record request, ack and response-parse outcomes with custom events, and
 * they add no VIP flags. The class holds no state beyond the constant event descriptors.
 */
package com.alrivik.feature.entitymigration;

import app.camera2.DefaultNetListener;
import app.host.HostLocator;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

public class EntityMigrationStatistics {

    /**
     * The three tips events share a page and an SPM spot and differ only in the event name.
     */
    private static final StatEvent tipsDisplayStat = StatEvent.create("Page_home_default", "viptips_display", SpmUtils.build("8937521", "setsail", "viptips"),"setsail");
    private static final StatEvent tipsClickStat = StatEvent.create("Page_home_default", "viptips_click", SpmUtils.build("8937521", "setsail", "viptips"),"setsail");
    private static final StatEvent tipsCloseStat = StatEvent.create("Page_home_default", "viptips_close", SpmUtils.build("8937521", "setsail", "viptips"),"setsail");

    /**
     * The blocked events follow the tips pattern but use their own names and the vipblocking spot.
     */
    private static final StatEvent blockedDisplayStat = StatEvent.create("Page_home_default", "vipblocked_display", SpmUtils.build("8937521", "setsail", "vipblocking"),"setsail");
    private static final StatEvent blockedClickStat = StatEvent.create("Page_home_default", "vipblocked_click", SpmUtils.build("8937521", "setsail", "vipblocking"),"setsail");
    private static final StatEvent blockedCloseStat = StatEvent.create("Page_home_default", "vipblocked_close", SpmUtils.build("8937521", "setsail", "vipblocking"),"setsail");

    /**
     * Outcome events have an empty page name and "0" for the last two SPM parts, because they are
     * not tied to a home-page element.
     */
    private static final StatEvent requestStateStat = StatEvent.create("", "request_state_result", SpmUtils.build("8937521", "0", "0"),"setsail");
    private static final StatEvent ackStateStat = StatEvent.create("", "ack_state_result", SpmUtils.build("8937521", "0", "0"),"setsail");
    private static final StatEvent parseRespErrStat = StatEvent.create("", "parse_resp_err", SpmUtils.build("8937521", "0", "0"),"setsail");

    /**
     * Leaves args untouched when the map is null or no one is logged in, so logged-out events
     * carry no VIP keys.
     */
    private static void addVipParams(HashMap<String, String> args) {
        if (args == null) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        // vipNum ends in the range 0 to 2: for example, a scan VIP who is not a drive VIP gets
        // is_scankingvip=1, is_drivevip=0 and vip_num=1.
        int vipNum = 0;
        // fails fast when the host member service is missing or of another type
        ((DefaultNetListener) HostLocator.getInstance().getMember()).getClass();
        boolean isMeltaBexVip = ScanMemberManager.getInstance().isVip();
        if (isMeltaBexVip) vipNum++;
        boolean isCloudDriveVip = MemberModel.getInstance().isSvipOrZVip();
        if (isCloudDriveVip) vipNum++;

        String value_is_scankingvip = isMeltaBexVip ? "1" : "0";
        String value_is_drivevip = isCloudDriveVip ? "1" : "0";
        // The novel flag is always sent as "0" and never adds to vipNum.
        String value_is_novelvip = "0";
        String value_vip_num = "" + vipNum;

        args.put("is_scankingvip", value_is_scankingvip);
        args.put("is_drivevip", value_is_drivevip);
        args.put("is_novelvip", value_is_novelvip);
        args.put("vip_num", value_vip_num);

    }


    public static void onVipTipsDisplay(EntitytMigrationDialogEntry entry) {
        HashMap<String, String> args = new HashMap<>();
        addVipParams(args);
        // With a null entry the event is sent without an entry key.
        if (entry != null) {
            args.put("entry",entry.name());
        }
        StatAgent.exposure(tipsDisplayStat, args);
    }

    public static void onVipTipsClose() {
        HashMap<String, String> args = new HashMap<>();
        addVipParams(args);
        StatAgent.click(tipsCloseStat, args);
    }

    public static void onVipTipsClick() {
        HashMap<String, String> args = new HashMap<>();
        addVipParams(args);
        StatAgent.click(tipsClickStat, args);
    }

    public static void onVipBlockedDisplay() {
        HashMap<String, String> args = new HashMap<>();
        addVipParams(args);
        StatAgent.exposure(blockedDisplayStat, args);
    }

    public static void onVipBlockedClose() {
        HashMap<String, String> args = new HashMap<>();
        addVipParams(args);
        StatAgent.click(blockedCloseStat, args);
    }

    public static void onVipBlockedClick() {
        HashMap<String, String> args = new HashMap<>();
        addVipParams(args);
        StatAgent.click(blockedClickStat, args);
    }

    /**
     * String concatenation turns a null msg into the text "null" rather than failing.
     */
    public static void reportRequestState(boolean isSuccess, int code, String msg) {
        HashMap<String,String> args = new HashMap<>();
        args.put("result",isSuccess?"1":"0");
        args.put("code",""+code);
        args.put("msg",""+msg);
        StatAgent.custom(19999, requestStateStat, args);
    }

    /**
     * Same shape as the request report, plus a retry flag sent as "1" or "0".
     */
    public static void reportAckState(boolean isSuccess, int code, String msg, boolean isRetry) {
        HashMap<String,String> args = new HashMap<>();
        args.put("result",isSuccess?"1":"0");
        args.put("code",""+code);
        args.put("msg",""+msg);
        args.put("retry",isRetry?"1":"0");
        StatAgent.custom(19999, ackStateStat, args);
    }

    /**
     * The message is sent under the key json, and a null message becomes "null".
     */
    public static void reportParseRespErr(String msg) {
        HashMap<String,String> args = new HashMap<>();
        args.put("json",""+msg);
        StatAgent.custom(19999, parseRespErrStat, args);
    }
}
