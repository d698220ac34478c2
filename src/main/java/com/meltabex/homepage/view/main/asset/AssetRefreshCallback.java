/*
 * Forwards each page result to SKAssetListPresenter.handleAssetResult with the held presenter and
 * ignores cancellation.
 */
package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.model.asset.AssetPageResult;

public final class AssetRefreshCallback implements com.meltabex.homepage.model.asset.AssetResultCallback {
    public final SKAssetListPresenter presenter;

    public AssetRefreshCallback(SKAssetListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(AssetPageResult result) {
        SKAssetListPresenter.handleAssetResult(presenter, result);
    }

    @Override
    public void onCancel() {}
}
