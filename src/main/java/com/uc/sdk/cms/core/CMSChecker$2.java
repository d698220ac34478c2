/*
 * Scans the checker's timeline and reloads data for every task whose end time has passed; null
 * entries and tasks still running are left alone.
 */
package com.uc.sdk.cms.core;

import cmsutil.Clock2;

class CMSChecker$2 implements Runnable {
    final UpdateChecker checker;

    CMSChecker$2(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override // java.lang.Runnable
    public void run() {
        for (UpdateChecker.TimedTask timedTask : checker.timeline) {
            if (timedTask != null && timedTask.endTime - Clock2.now() <= 0) {
                String str2 = timedTask.resCode;
                CMSDataManager.getInstance().reloadData(str2);
            }
        }
    }
}
