package com.meltabex.homepage.model.asset;

/**
 * Flushes the model's pending refresh.
 */
public final class RetryRunnable implements Runnable {
    public final SKHomeAssetModel.RetryState state;
    @Override
    public final void run() {
        SKHomeAssetModel.flushPendingRefresh(state.model);
    }
    public RetryRunnable(SKHomeAssetModel.RetryState state){this.state = state;}
}
