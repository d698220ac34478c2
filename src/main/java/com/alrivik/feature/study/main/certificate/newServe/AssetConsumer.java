/*
 * Casts each value it receives to AssetModel and keeps nothing, so a value of any other type
 * throws ClassCastException.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.selsara.model.AssetModel;

import io.reactivex.functions.Consumer;

public final class AssetConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        AssetModel model = (AssetModel) obj;
    }
}
