package com.uc.pars.upgrade.sdk;

/**
 * Told when an UpgradeTask has finished, whatever its outcome; the result is in task.getResponse().
 */
public interface IUpgradeTaskListener {
    void onTaskFinish(UpgradeTask task);
}
