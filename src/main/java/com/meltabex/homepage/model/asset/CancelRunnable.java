/*
 * Runnable that reports a cancel to a SpecialAssetQuery's callback, with the same body as
 * CancelListenerRunnable.
 */
package com.meltabex.homepage.model.asset;

public final class CancelRunnable implements Runnable {
    public final SKHomeAssetModel.SpecialAssetQuery state;
    @Override
    public final void run() {
        state.callback.onCancel();
    }
    public CancelRunnable(SKHomeAssetModel.SpecialAssetQuery state){
        this.state = state;
    }
}
