/*
 * An Rx function that ignores its input token. It returns a new Observable driven by a
 * ShareTokenTask built from the stored handler, file id and timestamp.
 */
package com.alrivik.feature.deeplink.handler;

import functional.Function2;
import io.reactivex.Observable;

public final class AssetRiverLoadFunction implements Function2 {
    public final AssetRiverDeepHandler handler;
    public final String fileId;
    public final long timestamp;

    public AssetRiverLoadFunction(AssetRiverDeepHandler assetRiverDeepHandler, String fileId, long timestamp) {
        this.handler = assetRiverDeepHandler;
        this.fileId = fileId;
        this.timestamp = timestamp;
    }

    @Override
    public final Object apply(Object userToken) {
        // Observable.create defers the task until subscription. Each subscription invokes the same
        // task object again with the same stored values.
        return Observable.create(new ShareTokenTask(this.handler, this.fileId, this.timestamp));
    }
}
