/*
 * Callback that UpgradeTask calls with itself after it succeeds or fails.
 */
package com.uc.ucache.upgrade.sdk;

/**
 * 升级组件的监听器，通过升级链里面的任务，获取升级结果
 */
public interface UpgradeListener {

    void onUpgradeFinished(UpgradeTask task);

}
