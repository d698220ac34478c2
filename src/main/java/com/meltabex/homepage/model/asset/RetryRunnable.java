/*
 * Runnable that calls SKHomeAssetModel.flushPendingRefresh for its model when it runs.
 */
package com.meltabex.homepage.model.asset;

public final class RetryRunnable implements Runnable {
    public final SKHomeAssetModel model;
    @Override
    public final void run() {
        SKHomeAssetModel.flushPendingRefresh(model);
    }
    public RetryRunnable(SKHomeAssetModel model){this.model = model;}
}
