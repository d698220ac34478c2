package com.alrivik.feature.deeplink.handler;

import com.bririlin.scank.feature.asset.model.AssetItem;
import rx.functional.Function2;
import reactive.Observable2;

public final class AssetItemMapper implements Function2 {

    public final AssetRiverDeepHandler handler;

    public AssetItemMapper(AssetRiverDeepHandler assetRiverDeepHandler) {
        this.handler = assetRiverDeepHandler;
    }

    @Override
    public Object apply(Object obj) {
        AssetItem assetItem = (AssetItem) obj;
        return Observable2.create(new AssetItemSubscriber(assetItem));
    }
}
