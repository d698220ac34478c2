/*
 * Serves as the subscribe body of an Observable that asks IdentifyCreateManager to create an
 * identify task from an AssetIncreaseTaskRecord. The record is turned into RequestParams and
 * tagged with a type and the source identify_identify. The emitter is then handed to
 * ScanResponseCallback, which delivers the response to the subscriber.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.scank.feature.asset.handler.identify.IdentifyCreateManager;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class IdentifyRequestTask implements ObservableOnSubscribe {
    public final AssetIncreaseTaskRecord task;

    public IdentifyRequestTask(AssetIncreaseTaskRecord taskRecord) {
        this.task = taskRecord;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // A new IdentifyCreateManager is created on every subscription, so subscribing twice sends
        // two requests.
        IdentifyCreateManager manager = new IdentifyCreateManager();
        RequestParams params = IdentifyCreateManager.Companion.toRequestParams(task);
        params.setType(2);
        params.setSource("identify_identify");
        manager.requestCreateIdentify(params, new ScanResponseCallback(emitter));
    }
}
