/*
 * Reports the held StatEvent with the held params after EditStatHelper.addUserState has added the
 * user state to them. The map is changed in place, so the map the caller passed in is altered too.
 */
package com.alrivik.feature.study.edit;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatTaskRunnable implements Runnable {

    public final StatEvent event;
    public final HashMap params;

    public StatTaskRunnable(StatEvent event, HashMap params) {
        this.event = event;
        this.params = params;
    }

    @Override
    public final void run() {
        HashMap params = this.params;
        EditStatHelper.addUserState(params);
        StatAgent.report(this.event, params);
    }
}
