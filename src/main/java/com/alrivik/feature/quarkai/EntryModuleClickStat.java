/*
 * Logs a click on one CMS entry card as a posted task. The title is read from the stored data
 * object when the task runs, not when it is posted. The statistic therefore carries whatever title
 * the object holds at that moment, together with the login flag.
 */
package com.alrivik.feature.quarkai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class EntryModuleClickStat implements Runnable {
    public final QuarkAiListCmsData data;

    public EntryModuleClickStat(QuarkAiListCmsData data) {
        this.data = data;
    }

    @Override
    public final void run() {
        QuarkAiListCmsData cmsData = this.data;
        // The title may be null if the CMS item has none. HashMap accepts a null value, so the
        // statistic is still sent.
        String title = cmsData.title;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkai");
        args.put("title", title);
        args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onClick(StatEvent.create("Page_home_quarkai", "home_entry_module_click",
                SpmUtils.joinWithDots("a2s0k", "29237946", "home", "entry_module"), "quarkai"), args);
    }

}
