/*
 * One polling tick: it runs TinkerManager.checkUpgrade through the checker's callback, which must
 * be a TinkerManager or the cast throws ClassCastException. It then decrements retryCount and
 * calls scheduleNextPoll with the reduced count.
 */
package com.uc.tinker.upgrade;

import app.tinker.stat.TinkerStats;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

class UpgradeDeployChecker$2 implements Runnable {
    final UpgradeDeployChecker checker;

    UpgradeDeployChecker$2(UpgradeDeployChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        TinkerStats.reportTriggerEvent(103);
        String str = UpgradeDeployChecker.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("check poll interval=");
        UpgradeDeployChecker deployChecker = checker;
        sb.append(deployChecker.pollInterval);
        sb.append(", times=");
        sb.append(deployChecker.retryCount);
        sb.append(" -->");
        ShareTinkerLog.v(str, sb.toString());
        ((TinkerManager) deployChecker.callback).checkUpgrade();
        deployChecker.retryCount--;
        UpgradeDeployChecker.scheduleNextPoll(deployChecker);
    }
}
