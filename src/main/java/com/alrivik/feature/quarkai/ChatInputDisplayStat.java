/*
 * Logs an exposure of the chat input module as a posted task. ViewVisibilityObserver posts it each
 * time the open-chat entry is made visible, and the login flag is read when the task runs.
 */
package com.alrivik.feature.quarkai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class ChatInputDisplayStat implements Runnable {

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkai");
        args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onExposure(StatEvent.create("Page_home_quarkai", "chat_input_display",
                SpmUtils.joinWithDots("a2s0k", "29237946", "chat", "input"), "quarkai"), args);
    }
}
