/*
 * A runnable that first adds the user's state to the given parameter map and then reports the
 * event with that same map, so the map is changed in place.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import app.stat4.StatEvent;

import java.util.HashMap;

public final class StatReportTask3 implements Runnable {

    public final StatEvent statEvent;
    public final HashMap params;

    public StatReportTask3(StatEvent statEvent, HashMap params) {
        this.statEvent = statEvent;
        this.params = params;
    }

    @Override
    public final void run() {
        EditStatHelper.addUserState(params);
        StatAgent.reportEvent(statEvent, params);
    }
}
