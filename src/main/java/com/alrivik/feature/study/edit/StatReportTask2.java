/*
 * Adds the user state to the stored argument map through EditStatHelper.addUserState, then reports
 * the stored StatEvent with that map through StatAgent.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import app.stat4.StatEvent;

import java.util.HashMap;

public final class StatReportTask2 implements Runnable {
    public final StatEvent statPage;
    public final HashMap statArgs;

    public StatReportTask2(StatEvent value, HashMap args) {
        this.statPage = value;
        this.statArgs = args;
    }

    @Override
    public final void run() {
        StatEvent value = this.statPage;
        HashMap<String, String> sv = this.statArgs;
        EditStatHelper.addUserState(sv);
        StatAgent.onEvent(value, sv);
    }
}
