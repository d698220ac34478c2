package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.view.main.asset.AssetListCallback;
import com.meltabex.homepage.model.asset.AssetListResult;

/**
 * Like AssetResultCallback, but it routes results to the presenter's refresh handler. A cancel is
 * ignored.
 */
public final class AssetRefreshCallback implements AssetListCallback {
    public final SKAssetListPresenter presenter;

    public AssetRefreshCallback(SKAssetListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(AssetListResult result) {
        SKAssetListPresenter.onAssetRefresh(presenter, result);
    }

    @Override
    public void onCancel() {}
}
