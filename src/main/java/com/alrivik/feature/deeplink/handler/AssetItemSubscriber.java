/*
 * Emission source for a single AssetItem. It fails at once with code 40000 when the item or its
 * fid is missing; otherwise it hands the emitter to an AssetRiverRecordTask run on the UI thread.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.base.rxutils.RxCustomException;
import com.ucweb.common.util.thread.ThreadManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AssetItemSubscriber implements ObservableOnSubscribe {

    public final AssetItem assetItem;

    public AssetItemSubscriber(AssetItem assetItem) {
        this.assetItem = assetItem;
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) {
        AssetItem assetItem = this.assetItem;
        // isEmpty covers both a null fid and an empty one. The error goes through the emitter, so
        // subscribe itself throws nothing for this case.
        if (assetItem == null || TextUtils.isEmpty(assetItem.getFid())) {
            observableEmitter.onError(new RxCustomException(40000, "asset is null"));
        } else {
            // The emitter is passed along, so emission happens later from the UI-thread task and
            // not inside subscribe.
            ThreadManager.runOnUiThread(new AssetRiverRecordTask(assetItem, observableEmitter));
        }
    }
}
