/*
 * Runnable that adds the user state to the given map, changing it in place, and reports the map as
 * the adjustClick event through StatAgent.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportTaskZ implements Runnable {
    public final HashMap params;

    public StatReportTaskZ(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = this.params;
        EditStatHelper.addUserState(hashMap);
        StatAgent.reportEvent(EditStatHelper.adjustClick, hashMap);
    }
}
