/*
 * Moves a batch of watermarked asset models from the edit step into the upload stage. Each call
 * creates a fresh path list and path-to-model map, so no batch shares them with another, and
 * passes them with the models to AssetUploadChainFunction through flatMap.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class AssetBatchUploadFunction implements Function {

    private final AssetEditHandler owner;

    public AssetBatchUploadFunction(AssetEditHandler assetEditHandler) {
        this.owner = assetEditHandler;
    }

    @Override
    public final Object apply(Object o) {
        List assetModels = (List) o;
        ArrayList imagePaths = new ArrayList();
        HashMap modelMap = new HashMap();
        Observable observableM = Observable.just(assetModels);
        AssetEditHandler owner = this.owner;
        return observableM.flatMap(new AssetUploadChainFunction(owner, assetModels, imagePaths, modelMap));
    }
}
