/*
 * Maps each AssetItem emitted upstream to a new Observable whose subscription logic is
 * AssetItemSubscriber.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.scank.feature.asset.model.AssetItem;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class AssetItemMapper implements Function {

    public final AssetRiverDeepHandler handler;

    public AssetItemMapper(AssetRiverDeepHandler assetRiverDeepHandler) {
        this.handler = assetRiverDeepHandler;
    }

    @Override
    public Object apply(Object obj) {
        // The cast throws ClassCastException if upstream emits anything other than an AssetItem.
        AssetItem assetItem = (AssetItem) obj;
        return Observable.create(new AssetItemSubscriber(assetItem));
    }
}
