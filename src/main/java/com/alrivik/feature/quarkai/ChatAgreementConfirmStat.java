/*
 * Posted as a task that logs a click event when the chat agreement is confirmed. The event carries
 * the feature code and a login flag of "1" or "0", read when the task runs rather than when it was
 * posted.
 */
package com.alrivik.feature.quarkai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public final class ChatAgreementConfirmStat implements Runnable {

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkai");
        args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onClick(StatEvent.create("Page_home_quarkai", "chat_agreement_confirm_click",
                SpmUtils.joinWithDots("a2s0k", "29237946", "chat", "agreement"), "quarkai"), args);
    }
}
