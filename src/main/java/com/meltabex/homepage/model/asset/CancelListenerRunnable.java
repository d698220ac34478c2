/*
 * Runnable that tells a SpecialAssetQuery's callback it was cancelled; DeliverAssetRunnable posts
 * it for a cancelled query.
 */
package com.meltabex.homepage.model.asset;

public final class CancelListenerRunnable implements Runnable {
    public final SKHomeAssetModel.SpecialAssetQuery state;
    @Override
    public final void run() {
        state.callback.onCancel();
    }
    public CancelListenerRunnable(SKHomeAssetModel.SpecialAssetQuery state){
        this.state = state;
    }
}
