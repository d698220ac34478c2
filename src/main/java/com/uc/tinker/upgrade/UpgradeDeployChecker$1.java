/*
 * Startup step that TinkerManager's constructor queues on ThreadManager to prepare upgrade polling
 * on the shared UpgradeDeployChecker. It does nothing outside the main process or when
 * DeployLaboratory deploys from assets. Otherwise it copies polling settings from the config into
 * the checker's pollInterval and retryCount fields and posts the first step.
 */
package com.uc.tinker.upgrade;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.uc.tinker.upgrade.laboratory.DeployLaboratory;
import com.uc.util.base.thread.ThreadManager;

class UpgradeDeployChecker$1 implements Runnable {
    final UpgradeDeployChecker checker;

    UpgradeDeployChecker$1(UpgradeDeployChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        UpgradeDeployChecker deployChecker = checker;
        if (!ShareTinkerInternals.isInMainProcess(deployChecker.applicationLike)) {
            ShareTinkerLog.v(UpgradeDeployChecker.TAG, "not main proccess.");
        } else if (DeployLaboratory.getInstance().isDeployFromAsset()) {
            ShareTinkerLog.v(UpgradeDeployChecker.TAG, "lab apk, deploy from asset.");
        } else if (DeployLaboratory.getInstance().isDeployFastFromAsset()) {
            ShareTinkerLog.v(UpgradeDeployChecker.TAG, "lab apk, deploy fast from asset.");
        } else {
            if (deployChecker.config.getRetryCount() > 0) {
                // pollInterval takes getRetryCount() but never less than 3600000: 600000 becomes
                // 3600000 and 7200000 stays. A non-positive value leaves the existing interval.
                deployChecker.pollInterval = deployChecker.config.getRetryCount() >= 3600000 ? deployChecker.config.getRetryCount() : 3600000;
            }
            // retryCount comes from getLevel() capped at 10, so 25 gives 10 and 4 gives 4.
            if (deployChecker.config.getLevel() > 10) {
                deployChecker.retryCount = 10;
            } else {
                deployChecker.retryCount = deployChecker.config.getLevel();
            }
            // With a positive getMaxSize(), a check runs after that delay and polling is scheduled
            // right after it. Otherwise no early check is made, and scheduleNextPoll is called
            // after 20000.
            if (deployChecker.config.getMaxSize() > 0) {
                ThreadManager.postDelayed(1, new Runnable() {
                    @Override
                    public void run() {
                        ShareTinkerLog.v(UpgradeDeployChecker.TAG, "check upgrade after init -->");
                        UpgradeDeployChecker$1 outer = UpgradeDeployChecker$1.this;
                        UpgradeDeployChecker.checkUpgrade(outer.checker);
                        UpgradeDeployChecker.scheduleNextPoll(outer.checker);
                    }
                }, deployChecker.config.getMaxSize());
            } else {
                ThreadManager.postDelayed(1, new Runnable() {
                    @Override
                    public void run() {
                        UpgradeDeployChecker.scheduleNextPoll(UpgradeDeployChecker$1.this.checker);
                    }
                }, 20000);
            }
        }
    }
}
