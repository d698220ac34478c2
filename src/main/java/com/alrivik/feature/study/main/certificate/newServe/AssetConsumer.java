package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.selsara.model.AssetModel;

import rx.functional.Consumer2;

public final class AssetConsumer implements Consumer2 {
    @Override
    public final void accept(Object obj) {
        // Casts and discards: a non-AssetModel value throws ClassCastException, otherwise nothing
        // happens.
        AssetModel model = (AssetModel) obj;
    }
}
