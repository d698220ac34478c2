/*
 * Posted from OpenQuarkmanClickListener to log a click on the home chat module. It uses the same
 * page name, feature code and run-time login flag as the other statistics in this package.
 */
package com.alrivik.feature.quarkai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class HomeChatClickStat implements Runnable {

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkai");
        args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onClick(StatEvent.create("Page_home_quarkai", "home_chat_module_click",
                SpmUtils.joinWithDots("a2s0k", "29237946", "home", "chat_module"), "quarkai"), args);
    }
}
