/*
 * Checks one AssetModel as a step of an Rx chain. It turns the model into an
 * asset_image_download_fail error only when the model's image file is missing and the model is the
 * first entry of the list. Any other model is passed on unchanged with Observable.just.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.selsara.model.AssetModel;

import file.detect.FileUtil2;

import java.util.List;

import io.reactivex.Observable;

import functional.Function2;

public final class AssetDownloadCheckFunc implements Function2 {
    public final List assets;

    public AssetDownloadCheckFunc(List list) {
        this.assets = list;
    }

    @Override
    public final Object apply(Object obj) {
        AssetModel model = (AssetModel) obj;
        // The file check runs first, so the list is read only when the image is missing. The
        // first-entry test compares identity, so an equal but distinct object in slot 0 still
        // passes.
        return (!FileUtil2.fileExists(model.getImagePath()) && this.assets.get(0) == model) ? Observable.error(new Throwable("asset_image_download_fail")) : Observable.just(model);
    }
}
