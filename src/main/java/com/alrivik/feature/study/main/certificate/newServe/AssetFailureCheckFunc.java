/*
 * Checks one AssetModel as a step of an Rx chain, watching two list slots: the first entry and the
 * entry at the given index. A model in either slot whose image file is missing becomes an
 * asset_image_download_fail error. Every other model is passed on with Observable.just.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.selsara.model.AssetModel;

import file.detect.FileUtil2;

import java.util.List;

import io.reactivex.Observable;

import functional.Function2;

public final class AssetFailureCheckFunc implements Function2 {
    public final int index;
    public final List assets;

    public AssetFailureCheckFunc(List list, int i) {
        this.assets = list;
        this.index = i;
    }

    @Override
    public final Object apply(Object obj) {
        AssetModel model = (AssetModel) obj;
        String imagePath = model.getImagePath();
        // Unlike the first-entry-only check, the list slots are read before the file test, so both
        // slots must exist even when the file is present. Example with index 2: a missing image at
        // position 2 fails, while a missing image at position 1 passes.
        return ((this.assets.get(0) == model || this.assets.get(index) == model) && !FileUtil2.fileExists(imagePath)) ? Observable.error(new Throwable("asset_image_download_fail")) : Observable.just(model);
    }
}
