/*
 * A Runnable that enables owner.manager, starts PCDN through the PcdnManager2 singleton, and then
 * flushes the requests pending on owner.manager, logging that the library is ready.
 */
package com.alrivik.base.pcdn;

import com.uc.sdk.ulog.ULog;

public final class StartPcdnTask implements Runnable {
    public final PcdnManager2.Starter owner;

    public StartPcdnTask(PcdnManager2.Starter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PcdnManager2 manager = owner.manager;
        manager.setEnabled(true);
        ULog.i("QuarkPcdnManager", "pcdn so is ready, start pcdn");
        PcdnManager2.getInstance().startPcdn();
        PcdnManager2.flushPendingRequests(manager);
    }
}
