/*
 * Delivers the outcome of a SpecialAssetQuery for a single asset item. The callback gets a
 * one-element result with code 0, a code -1 result when the item is null, or a cancel.
 */
package com.meltabex.homepage.model.asset;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

public final class DeliverAssetRunnable implements Runnable {
    public final SKHomeAssetModel.SpecialAssetQuery state;
    public final AssetItem item;
    @Override
    public final void run() {
        // A query marked done (cancelled) gets a cancel posted to thread 2 instead of a result.
        if (state.cancelled) {
            ThreadManager.post(2, new CancelListenerRunnable(state));
        } else {
            if (item != null) {
                // The item is wrapped in a list because toAssetItems and AssetPageResult both take
                // lists.
                ArrayList list = new ArrayList();
                list.add(item);
                // Unlike the cancel path, the result reaches the callback on whatever thread runs
                // this runnable.
                state.callback.onResult(new AssetPageResult(0, SKHomeAssetModel.toAssetItems(list)));
            } else state.callback.onResult(new AssetPageResult(-1, null));
        }
    }
    public DeliverAssetRunnable(SKHomeAssetModel.SpecialAssetQuery state, AssetItem item){
        this.state = state;
        this.item = item;
    }
}
