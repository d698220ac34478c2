/*
 * Passes each page result to SKHomeAssetModel.onAssetUpdated for its model; onCancel does nothing.
 */
package com.meltabex.homepage.model.asset;

public final class ModelResultCallback implements AssetResultCallback {
    public final SKHomeAssetModel model;
    @Override
    public final void onResult(AssetPageResult p) {SKHomeAssetModel.onAssetUpdated(model, p);}
    @Override
    public void onCancel() {

    }

    public ModelResultCallback(SKHomeAssetModel model){this.model = model;}
}
