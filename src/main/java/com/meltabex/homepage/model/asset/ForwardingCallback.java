/*
 * Routes a load-more page result to SKHomeAssetModel.onLoadMoreResult together with the model and
 * the caller's callback; a cancel leads to no call.
 */
package com.meltabex.homepage.model.asset;

public final class ForwardingCallback implements AssetResultCallback {
    public final SKHomeAssetModel model;
    public final AssetResultCallback callback;
    @Override
    public final void onResult(AssetPageResult p) {
        SKHomeAssetModel.onLoadMoreResult(model, callback, p);
    }
    @Override
    public void onCancel() {

    }
    public ForwardingCallback(SKHomeAssetModel model, AssetResultCallback callback){
        this.model = model;
        this.callback = callback;
    }
}
