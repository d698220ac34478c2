/*
 * Adds user-state entries to the given map in place through EditStatHelper, then reports that map
 * as the sortClick event through StatAgent.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportTask4 implements Runnable {
    public final HashMap stats;

    public StatReportTask4(HashMap hashMap) {
        this.stats = hashMap;
    }

    @Override
    public final void run() {
        HashMap hashMap = this.stats;
        EditStatHelper.addUserState(hashMap);
        StatAgent.onEvent(EditStatHelper.sortClick, hashMap);
    }
}
