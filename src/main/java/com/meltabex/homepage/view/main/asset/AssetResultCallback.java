package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.view.main.asset.AssetListCallback;
import com.meltabex.homepage.model.asset.AssetListResult;

/**
 * Forwards list load results to the presenter's result handler. A cancel is ignored.
 */
public final class AssetResultCallback implements AssetListCallback {
    public final SKAssetListPresenter presenter;

    public AssetResultCallback(SKAssetListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(AssetListResult result) {
        SKAssetListPresenter.onAssetResult(presenter, result);
    }

    @Override
    public void onCancel() {}
}
