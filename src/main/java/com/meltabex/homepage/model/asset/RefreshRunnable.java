/*
 * Runnable that asks the asset bridge to retry upload tasks, passing true.
 */
package com.meltabex.homepage.model.asset;

import app.bridge2.AssetBridge;
import app.bridge2.BridgeRegistry;

public final class RefreshRunnable implements Runnable {
    @Override
    public final void run() {
        AssetBridge b = BridgeRegistry.getBridge(AssetBridge.class);
        b.retryUploadTasks(true);
    }
}
