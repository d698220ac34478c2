package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;

/**
 * The collect-purchase step ZenvaDexTask posts (state 32006) when single direct save is off: opens
 * it as the direct path does, with the "normal" page type.
 */
final class CropContext implements Runnable {
    final String taskId;
    final String savePath;
    final String bizType;

    CropContext(String taskId, String savePath, String bizType) {
        this.taskId = taskId;
        this.savePath = savePath;
        this.bizType = bizType;
    }

    @Override
    public void run() {
        SaveToManager.openCollectPurchase(this.taskId, this.savePath, this.bizType, "normal");
    }
}
