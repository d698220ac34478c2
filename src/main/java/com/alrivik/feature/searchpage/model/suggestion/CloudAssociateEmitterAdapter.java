/*
 * Bridges the cloud associate service's callback into a reactive emitter. Each onResult wraps the
 * keyword and items in a CloudData, emits it once inside an Optional, and then completes the
 * stream.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateListener;

import java.util.ArrayList;

import util.optional.Optional;

public final class CloudAssociateEmitterAdapter implements CloudAssociateListener {
    public final rx.Emitter2 emitter;

    public CloudAssociateEmitterAdapter(rx.Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResult(String keyword, ArrayList items) {
        CloudData cloudData = new CloudData(keyword, items);
        emitter.onNext(Optional.ofNullable(cloudData));
        emitter.onComplete();
    }
}
