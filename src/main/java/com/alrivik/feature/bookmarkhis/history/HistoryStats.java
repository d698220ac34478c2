/*
 * Reports history usage statistics through a singleton that is created the first time getInstance
 * is called. A remote parameter, read once at construction, decides whether reportAdd sends
 * anything. reportDeleteAll and the static reportItemClick do not check that flag and send on
 * every call.
 */
package com.alrivik.feature.bookmarkhis.history;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import historystat.HistoryStatDefs;

import incognito.IncognitoHelper;

public class HistoryStats {

    private boolean statEnabled = false;

    HistoryStats() {
        // Boolean.valueOf is true only for the text "true", ignoring case. Any other value, or the
        // "false" default, leaves the add stat disabled.
        statEnabled = Boolean.valueOf(CDParamsService.getInstance().getParam("enable_history_add_stat", "false"));
    }

    /**
     * The holder's static field is initialized when getInstance first touches the class, giving
     * one shared instance without explicit locking.
     */
    static class InstanceHolder {
        private static final HistoryStats instance = new HistoryStats();

        static HistoryStats get() {
            return instance;
        }
    }

    public static HistoryStats getInstance() {
        return InstanceHolder.get();
    }

    public void reportAdd(String title, String url) {
        if (statEnabled) {
            HashMap<String, String> argsMap = new HashMap<>();
            argsMap.put("history_item_title", title);
            String host = URLUtil.getHost(url);
            // When no host can be parsed from a non-empty URL, the first 30 characters are used
            // instead. For example, a 45-character string sends its first 30 characters, and a
            // 10-character string is sent whole.
            if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(url)) {
                int maxHostLen = 30;
                host = url.substring(0, url.length() < maxHostLen ? url.length() : maxHostLen);
            }
            argsMap.put("history_item_host_name", host);
            boolean isIncognito = IncognitoHelper.getInstance().isIncognito();
            argsMap.put("is_incognito", String.valueOf(isIncognito));
            StatAgent.sendImportantStat("histroy", "history_add", argsMap);
        }
    }

    public void reportDeleteAll(int count, boolean isClick) {
        String.valueOf(count);
        String.valueOf(isClick);
        HashMap<String, String> argsMap = new HashMap<>();
        // click_delete_all is always 1, while count and the confirmed flag come from the caller.
        argsMap.put("click_delete_all", String.valueOf(1));
        argsMap.put("count", String.valueOf(count));
        argsMap.put("click_delete_all_done", String.valueOf(isClick));
        StatAgent.sendImportantStat("histroy", "histroy_action", argsMap);
    }

    public static void reportItemClick(String module, String rec_id, String url, int pos, String custom, String entry) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("biz_id", module);
        argsMap.put("entry", entry);
        argsMap.put("url", url);
        argsMap.put("host", URLUtil.getHost(url));
        argsMap.put("main_tab", rec_id);
        argsMap.put("sub_tab", custom);
        // The position is turned into text by string concatenation, so 3 is sent as "3".
        argsMap.put("index", "" + pos);
        StatAgent.trackSimpleEventWithMap(HistoryStatDefs.linkItemShow, argsMap);
    }
}
