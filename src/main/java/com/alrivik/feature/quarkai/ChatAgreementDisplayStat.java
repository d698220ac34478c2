/*
 * Posted as a task that logs an exposure event when the chat agreement is shown. It uses the same
 * page name, feature code and run-time login flag as the confirm click statistic, but reports
 * through onExposure.
 */
package com.alrivik.feature.quarkai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class ChatAgreementDisplayStat implements Runnable {

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkai");
        args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onExposure(StatEvent.create("Page_home_quarkai", "chat_agreement_display",
                SpmUtils.joinWithDots("a2s0k", "29237946", "chat", "agreement"), "quarkai"), args);
    }
}
