/*
 * Offers each saved AssetItem to the handler's mRunAfterSaveAssetTasks callbacks in iteration
 * order, skipping null entries. It stops at the first callback whose onAssetReady returns true.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.bririlin.scank.feature.asset.model.AssetItem;

import java.util.Iterator;

public final class AfterSaveTaskDispatcher implements Observer<AssetItem> {
    public final AbsShareExportHandler handler;

    public AfterSaveTaskDispatcher(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(AssetItem assetItem) {
        // stop at the first task that consumes the saved asset
        Iterator<AbsShareExportHandler.AssetCallback> it = this.handler.mRunAfterSaveAssetTasks.iterator();
        // If no callback returns true, the asset is passed over without effect.
        while (it.hasNext()) {
            AbsShareExportHandler.AssetCallback next = it.next();
            if (next != null && next.onAssetReady(assetItem)) {
                return;
            }
        }
    }
}
