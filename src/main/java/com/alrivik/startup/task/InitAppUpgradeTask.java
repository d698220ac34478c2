/*
 * Idle-time task that requests an app upgrade check by dispatching CHECK_APP_UPGRADE.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;

import message.EventDispatcher;
import message.MessageIds;

import runtime.AppRuntimeState;

/**
 * APP升级相关
 */
public class InitAppUpgradeTask extends IdleTask {
    public InitAppUpgradeTask(int id) {
        super(id, "AppUpgrade");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        // Skipped on a first launch and on the launch right after an upgrade, so only ordinary
        // launches trigger the check.
        if (!AppRuntimeState.isFirstLaunch() && !AppRuntimeState.isUpgradeLaunch()) {
            EventDispatcher.getInstance().dispatch(MessageIds.CHECK_APP_UPGRADE);
        }
        return null;
    }
}
