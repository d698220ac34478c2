/*
 * Hands each asset page result, with the presenter it was built for, to
 * SKMainPagePresenter.checkRecentView. A cancel does nothing.
 */
package com.meltabex.homepage.view.main;

import com.meltabex.homepage.model.asset.AssetPageResult;
import com.meltabex.homepage.model.asset.AssetResultCallback;

class PresenterAssetCallback implements AssetResultCallback {

    final SKMainPagePresenter presenter;

    PresenterAssetCallback(SKMainPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(AssetPageResult result) {
        SKMainPagePresenter.checkRecentView(presenter, result);
    }
}
