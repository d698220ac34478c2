/*
 * Builds analytics events for the web protection toolbox and tips on one page name and sends them
 * through the event dispatcher wrapped in stat tasks. reportProtectState instead goes straight to
 * StatAgent with a snapshot of every switch and stored count as string fields.
 */
package com.alrivik.feature.webwindow.smartprotect;

import com.alrivik.business.stat.StatAgent;

import message.EventDispatcher;
import message.MessageIds;

import protectstat.ProtectTipsClickStatTask;
import protectstat.ToolboxClickStatTask;
import protectstat.ToolboxShowStatTask;

import settings.SettingsManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public class SmartBlockStats {
    public static void reportToolboxShow(boolean flag) {
        StatEvent statEvent = StatEvent.create("Page_external_web", "toolbox_show",
                SpmUtils.withPrefixAndTwoParts("", "toolbar", "toolbox"), "toolbar");
        // Uses sendMessageSync, unlike reportProtectTipsClick, which uses sendMessage.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_STAT_EVENT, 0, 0, new ToolboxShowStatTask(flag, statEvent));
    }

    public static void reportToolboxClick(String button, String entry, String source) {
        StatEvent statEvent = StatEvent.create("Page_external_web", "button_click",
                SpmUtils.withPrefixAndTwoParts("", "toolbar", "toolbox"), "toolbox");
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_STAT_EVENT, 0, 0, new ToolboxClickStatTask(button, entry, source, statEvent));
    }

    public static void reportProtectTipsClick(String click, String tipsType) {
        StatEvent statEvent = StatEvent.create("Page_external_web", "protect_tips_click",
                SpmUtils.withPrefixAndTwoParts("", "toolbar", "protect"), "webprotect");
        // Sent with sendMessage rather than the sync variant used by the toolbox reports.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_STAT_EVENT, 0, 0, new ProtectTipsClickStatTask(click, tipsType, statEvent));
    }

    public static void reportProtectState() {
        HashMap hashMap = new HashMap();
        hashMap.put("", "webprotect");
        // Booleans are encoded as "1" or "0"; the network proxy switch counts as on when unset.
        hashMap.put("cloud_speedup", SettingsManager.getInstance().getBoolean("setting_webcore_network_proxy", true) ? "1" : "0");
        hashMap.put("expand_text", SmartBlockHelper.isConvenientBrowsingEnabled() ? "1" : "0");
        // Counts come from SmartBlockStore and so cover only the seven-day window kept by
        // BlockInfo.
        hashMap.put("expand_text_num", "" + SmartBlockStore.getInstance().getAutoExpandCount());
        hashMap.put("filter_ads", SmartBlockHelper.isAdFilterEnabled() ? "1" : "0");
        hashMap.put("filter_ads_num", "" + SmartBlockStore.getInstance().getAdBlockCount());
        // Protection counts as on when any of the three switches is on; with only scheme
        // interception enabled it is still "1".
        boolean isStateOn = SmartBlockHelper.isSchemeInterceptEnabled() || SmartBlockHelper.isConvenientBrowsingEnabled() || SmartBlockHelper.isAdFilterEnabled();
        hashMap.put("protect_state", isStateOn ? "1" : "0");
        // The hint switch also defaults to on.
        hashMap.put("protect_tips", SettingsManager.getInstance().getBoolean("page_smart_protect_hint", true) ? "1" : "0");
        hashMap.put("risk_web_num", "" + SmartBlockStore.getInstance().getRiskUrlCount());
        hashMap.put("stop_jump", SmartBlockHelper.isSchemeInterceptEnabled() ? "1" : "0");
        hashMap.put("stop_jump_num", "" + SmartBlockStore.getInstance().getSchemeBlockCount());
        StatAgent.onEvent(null, 19999, "webprotect_state", null, null, null, hashMap);
    }

}
