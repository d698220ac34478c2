/*
 * Final step of the upload chain, turning the server response into a Boolean. Each model's cache
 * is applied only when the response code is 0; any other code emits FALSE and leaves the models
 * untouched.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.bririlin.scank.request.Response;
import com.alrivik.feature.selsara.model.AssetModel;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class AssetCacheApplier implements Function {

    private final List assetModels;

    public AssetCacheApplier(List assetModels) {
        this.assetModels = assetModels;
    }

    @Override
    public final Object apply(Object obj) {
        if (((Response) obj).getResponseCode() != 0) {
            return Observable.just(Boolean.FALSE);
        }
        for (AssetModel model : (List<AssetModel>) assetModels) {
            model.applyCache();
        }
        return Observable.just(Boolean.TRUE);
    }
}
