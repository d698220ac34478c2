/*
 * Runnable that adds the user state to the given map, changing it in place, then reports the
 * stored event with that map through StatAgent on whatever thread runs it.
 */
package com.alrivik.feature.study.edit;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportRetryTask implements Runnable {
    public final StatEvent event;
    public final HashMap params;

    public StatReportRetryTask(StatEvent statEvent, HashMap hashMap) {
        this.event = statEvent;
        this.params = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StatEvent statEvent = this.event;
        HashMap hashMap = this.params;
        EditStatHelper.addUserState(hashMap);
        StatAgent.reportEvent(statEvent, hashMap);
    }
}
