/*
 * Runnable that commits one display statistic for the home chat module, tagged with the user's
 * login state.
 */
package com.alrivik.feature.quarkai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class HomeDisplayStatRunnable implements Runnable {
    @Override
    public final void run() {
        HashMap<String, String> props = new HashMap<>();
        props.put("ev_ct", "quarkai");
        // Login state is read when run executes, not when the runnable is created, and is sent as
        // "1" or "0".
        props.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatEvent builder = StatEvent.build("Page_home_quarkai",
            "home_chat_module_display",
            SpmUtils.joinWithDots("a2s0k", "29237946", "home", "chat_module"),
            "quarkai");
        StatAgent.commit(builder, props);
    }
}
