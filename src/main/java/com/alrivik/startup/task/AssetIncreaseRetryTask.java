/*
 * Creates the AssetIncreaseManager singleton during startup by calling getInstance and discarding
 * the result, so whatever its construction sets up happens in this task.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;

public class AssetIncreaseRetryTask extends StartUpTask {
    public AssetIncreaseRetryTask(int id) {
        super(id, "AssetIncreaseRetry");
    }

    @Override
    public Void execute() {
        AssetIncreaseManager.getInstance();
        return null;
    }
}
