/*
 * Reacts to any change of the observed value by enabling the proceed action and reading the
 * selected asset from the handler's view model. With an asset, it schedules a share-export stat
 * task that carries the handler's current export file name. Without one, it shows a loading
 * message and makes the VIP element visible. A part-export stat task is posted in both cases.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public final class AssetPageObserver implements Observer
{
    public final DefaultShareExportHandler handler;
    
    public AssetPageObserver(final DefaultShareExportHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onChanged(final Object o) {
        // Proceed is enabled before the asset is read, so it is turned on even when no asset is
        // selected.
        this.handler.mViewModel.getProceedEnabled().setValue(true);
        final AssetItem assetItem = this.handler.mViewModel.getSelectedAsset().getValue();
        final StringBuilder sb = new StringBuilder("openAssetPage: ");
        sb.append(assetItem);
        CamExportLog.logDebug("ShareExportHandler", sb.toString());
        if (assetItem != null) {
            // The delay is 0 ms, and the file name is taken from the handler at this moment, not
            // when the task runs.
            ThreadManager.postDelayed(2, new ShareExportStatRunnable(this.handler, false, assetItem, this.handler.mExportFileName), 0L);
        }
        else {
            this.handler.runLoading(ResourceUtil.getString(R.string.sk_loading___));
            this.handler.mViewModel.getVipVisible().setValue(true);
        }
        ThreadManager.post(2, new PartExportStatRunnable(this.handler));
    }
}
