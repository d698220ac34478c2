/*
 * Sends analytics for the anti-theft watermark page. There are four click events, recorded through
 * StatAgent.recordClick, and one page exposure, sent through StatAgent.onExposure. Each report
 * builds a fresh map and creates a StatEvent on the page_visual_fangdao page with a dotted spm
 * path. It then fills the map through buildCommonParams, which adds member level, member type,
 * login state, fixed mode tags and, when a context is given, five context fields. Only
 * reportCompleteClick adds extra keys, one per ACTION_FLAG.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext.ACTION_FLAG;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AntiTheftStatReporter {

    /**
     * Writes into the map the caller passed and returns that same map, so callers may ignore the
     * result. Keys are put unconditionally, so a same-named key the caller added earlier is
     * overwritten. A null context is allowed and only leaves out page_entry, session_id, entry,
     * tab_type and sub_tab. Context values are stored as returned, even when null, which HashMap
     * accepts.
     */
    private static HashMap<String, String> buildCommonParams(@Nullable AntiTheftContext ctx, @NonNull HashMap<String, String> params) {
        params.put("ev_ct", "visual");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        params.put("membertype", String.valueOf(MemberModel.getInstance().getMemberType()));
        params.put("user_state", CameraAccountManager.selectByLoginState("sign_in", "loginless", "tourist"));
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        if (ctx != null) {
            params.put("page_entry", ctx.getTip());
            params.put("session_id", ctx.getTitle());
            params.put("entry", ctx.getTag());
            params.put("tab_type", ctx.getPrimaryLabel());
            params.put("sub_tab", ctx.getSecondaryLabel());
        }
        return params;
    }

    public static void reportAddWatermarkClick(AntiTheftContext ctx) {
        final HashMap<String, String> params = new HashMap<>();
        StatEvent event = StatEvent.create("page_visual_fangdao", "add_watermark_click",
                SpmUtils.joinWithDots("visual", "fangdao", "add_watermark", "click"));
        buildCommonParams(ctx, params);
        StatAgent.recordClick(event, params);
    }

    public static void reportEliminateClick(AntiTheftContext ctx) {
        final HashMap<String, String> params = new HashMap<>();
        StatEvent event = StatEvent.create("page_visual_fangdao", "eliminate_click",
                SpmUtils.joinWithDots("visual", "fangdao", "eliminate", "click"));
        buildCommonParams(ctx, params);
        StatAgent.recordClick(event, params);
    }

    public static void reportCompleteClick(AntiTheftContext ctx) {
        final HashMap<String, String> params = new HashMap<>();
        StatEvent event = StatEvent.create("page_visual_fangdao", "fangdao_complete_click",
                SpmUtils.joinWithDots("visual", "fangdao", "complete", "click"));
        // Each of the four edit flags is sent under the flag's own key, as "1" when it is set on
        // the context and "0" otherwise. For example, a session that only changed the text gives
        // the CHANGE_TEXT key "1" and the other three "0". Unlike the other reports, this one
        // dereferences ctx directly, so it needs a non-null context.
        params.put(ACTION_FLAG.CHANGE_ALPHA.getFlag(), ctx.isFlagSet(ACTION_FLAG.CHANGE_ALPHA) ? "1" : "0");
        params.put(ACTION_FLAG.CHANGE_COLOR.getFlag(), ctx.isFlagSet(ACTION_FLAG.CHANGE_COLOR) ? "1" : "0");
        params.put(ACTION_FLAG.CHANGE_SIZE.getFlag(), ctx.isFlagSet(ACTION_FLAG.CHANGE_SIZE) ? "1" : "0");
        params.put(ACTION_FLAG.CHANGE_TEXT.getFlag(), ctx.isFlagSet(ACTION_FLAG.CHANGE_TEXT) ? "1" : "0");
        buildCommonParams(ctx, params);
        StatAgent.recordClick(event, params);
    }

    public static void reportModifyClick(AntiTheftContext ctx) {
        final HashMap<String, String> params = new HashMap<>();
        StatEvent event = StatEvent.create("page_visual_fangdao", "modify_click",
                SpmUtils.joinWithDots("visual", "fangdao", "modify", "click"));
        buildCommonParams(ctx, params);
        StatAgent.recordClick(event, params);
    }

    public static void reportPageShow(AntiTheftContext ctx) {
        final HashMap<String, String> params = new HashMap<>();
        StatEvent event = StatEvent.create("page_visual_fangdao", "fangdao_page_show",
                SpmUtils.joinWithDots("visual", "fangdao", "page", "show"));
        buildCommonParams(ctx, params);
        // Logged as an exposure rather than a click, matching its page show event name.
        StatAgent.onExposure(event, params);
    }

}
