package com.meltabex.homepage.model.asset;

/**
 * Same behaviour as RetryRunnable: flushes the model's pending refresh.
 */
public final class RetryRunnableAlt implements Runnable {
    public final SKHomeAssetModel.RetryState state;
    @Override
    public final void run() {
        SKHomeAssetModel.flushPendingRefresh(state.model);
    }
    public RetryRunnableAlt(SKHomeAssetModel.RetryState state){this.state = state;}
}
