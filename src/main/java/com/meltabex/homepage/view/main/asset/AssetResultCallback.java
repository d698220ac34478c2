/*
 * Forwards each page result to SKAssetListPresenter.updateAssetList with the held presenter and
 * ignores cancellation.
 */
package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.model.asset.AssetPageResult;

public final class AssetResultCallback implements com.meltabex.homepage.model.asset.AssetResultCallback {
    public final SKAssetListPresenter presenter;

    public AssetResultCallback(SKAssetListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(AssetPageResult result) {
        SKAssetListPresenter.updateAssetList(presenter, result);
    }

    @Override
    public void onCancel() {}
}
