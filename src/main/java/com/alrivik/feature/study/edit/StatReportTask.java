/*
 * Adds the user state to the caller's map and sends that same map with the given event as an
 * exposure, so the caller's map is changed in place.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.StatEvent;

public final class StatReportTask implements Runnable {
    public final StatEvent statKey;
    public final HashMap statParams;

    public StatReportTask(StatEvent statKey, HashMap statParams) {
        this.statKey = statKey;
        this.statParams = statParams;
    }

    @Override
    public final void run() {
        HashMap statParams = this.statParams;
        EditStatHelper.addUserState(statParams);
        StatAgent.onExpose(statKey, statParams);
    }
}
