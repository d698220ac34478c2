/*
 * Adds the user state to the held params in place and then reports them under
 * EditStatHelper.toolbarFangdao, so running it changes the map.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportRunnable implements Runnable {

    public final HashMap params;

    public StatReportRunnable(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        HashMap params = this.params;
        EditStatHelper.addUserState(params);
        StatAgent.report(EditStatHelper.toolbarFangdao, params);
    }
}
