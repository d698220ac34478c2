/*
 * Timer task that reloads one resource code's data once its start time has arrived, then always
 * asks the checker to schedule its next deferred run.
 */
package com.uc.sdk.cms.core;

import cmsutil.Clock2;

class CMSChecker$1 implements Runnable {
    final UpdateChecker checker;
    final UpdateChecker.TimedTask entry;

    CMSChecker$1(UpdateChecker checker, UpdateChecker.TimedTask entry) {
        this.checker = checker;
        this.entry = entry;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (entry != null && entry.startTime - Clock2.now() <= 0) {
            String str2 = entry.resCode;
            CMSDataManager.getInstance().reloadData(str2);
        }
        checker.scheduleDeferred();
    }
}
