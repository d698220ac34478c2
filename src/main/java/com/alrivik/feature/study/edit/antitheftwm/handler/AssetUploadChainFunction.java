/*
 * Uploads a batch of watermarked models in four steps. It collects non-empty image paths, uploads
 * them with UploadFacade.loadAllPaths, sends the update request built by buildUploadRequest, and
 * turns the response into a Boolean with AssetCacheApplier. The path list and map passed in are
 * filled by ImagePathCollector, and the map is read back when the request is built.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import app.study.oss.UploadFacade;

public final class AssetUploadChainFunction implements Function {

    private final AssetEditHandler owner;
    private final List assetModels;
    private final List resultList;
    private final Map modelMap;

    public AssetUploadChainFunction(AssetEditHandler assetEditHandler, List list, List list2, Map map) {
        this.owner = assetEditHandler;
        this.assetModels = list;
        this.resultList = list2;
        this.modelMap = map;
    }

    @Override
    public final Object apply(Object o) {
        List resultList = (List) o;
        // With no models there is nothing to upload, so the batch counts as success and
        // onUploadFinished closes the window.
        if (this.assetModels.isEmpty()) {
            return Observable.just(Boolean.TRUE);
        }
        return Observable.create(new ImagePathCollector(this.assetModels, this.resultList, this.modelMap)).flatMap(new Function() {
            @Override
            public final Object apply(Object paths) {
                return UploadFacade.loadAllPaths((List<String>) paths);
            }
        }).flatMap(new Function() {
            @Override
            public final Object apply(Object paths) {
                return AssetEditHandler.buildUploadRequest(owner, modelMap, (List) paths);
            }
        }).flatMap(new AssetCacheApplier(this.assetModels)).subscribeOn(Schedulers.from(ThreadManager.getExecutor()));
    }
}
