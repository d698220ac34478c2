/*
 * Runnable that adds the user state to the given map, changing it in place, and reports it as the
 * replaceCameraComplete event. PaperUpdateListener posts it after a page replacement.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportTaskX implements Runnable {
    public final HashMap params;

    public StatReportTaskX(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = this.params;
        EditStatHelper.addUserState(hashMap);
        StatAgent.reportEvent(EditStatHelper.replaceCameraComplete, hashMap);
    }
}
