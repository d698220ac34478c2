/*
 * Runnable with the same body as RetryRunnable: it flushes the model's pending refresh.
 */
package com.meltabex.homepage.model.asset;

public final class RetryRunnableAlt implements Runnable {
    public final SKHomeAssetModel model;
    @Override
    public final void run() {
        SKHomeAssetModel.flushPendingRefresh(model);
    }
    public RetryRunnableAlt(SKHomeAssetModel model){this.model = model;}
}
