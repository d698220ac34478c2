/*
 * RxJava function that maps each asset item to an Observable. On subscription, that Observable
 * loads the item's thumbnail by URL through AssetImageLoader under the stored asset id.
 */
package com.meltabex.homepage.view.main.asset;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class PresenterMapper implements Function {
    public final AssetImageLoader presenter;
    public final String assetId;

    public PresenterMapper(AssetImageLoader presenter, String assetId) {
        this.presenter = presenter;
        this.assetId = assetId;
    }

    @Override
    public final Object apply(Object item) {
        AssetItemViewModel assetItem = (AssetItemViewModel) item;
        return Observable.create(emitter -> AssetImageLoader.loadThumbnailByUrl(presenter, assetId, assetItem, emitter));
    }
}
