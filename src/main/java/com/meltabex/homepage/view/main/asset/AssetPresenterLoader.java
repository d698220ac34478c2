/*
 * RxJava mapping function that reuses a thumbnail path already found, or falls back to loading it
 * by file id. When the Optional it gets is present, it emits that Optional unchanged. When it is
 * empty, it returns an Observable that asks AssetImageLoader to load the item's thumbnail by fid
 * into the emitter.
 */
package com.meltabex.homepage.view.main.asset;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import app.support.Optional;

public final class AssetPresenterLoader implements Function {
    public final AssetImageLoader presenter;
    public final AssetItemViewModel assetItem;

    public AssetPresenterLoader(AssetImageLoader presenter, AssetItemViewModel assetItem) {
        this.presenter = presenter;
        this.assetItem = assetItem;
    }

    @Override
    public final Object apply(Object cid) {
        Optional optional = (Optional) cid;
        AssetImageLoader listAdapter = presenter;
        Observable result;
        if (optional.isPresent()) {
            result = Observable.just(optional);
        } else {
            AssetItemViewModel item = assetItem;
            // The fid load starts only when this Observable is subscribed.
            result = Observable.create(emitter -> {
                AssetImageLoader.loadThumbnailByFid(listAdapter, item, emitter);
            });
        }
        return result;
    }

}
