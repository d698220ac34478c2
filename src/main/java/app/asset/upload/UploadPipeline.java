/*
 * Uploads the images behind a record list and returns the same records with their URLs set.
 * Distinct paths are collected, passed to UploadFacade.loadAllPaths, and the resulting pairs are
 * mapped back by ResultUrlMapper.
 */
package app.asset.upload;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import app.study.oss.UploadFacade;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

public final class UploadPipeline implements Function {
    public final List records;

    public UploadPipeline(List list) {
        this.records = list;
    }

    @Override
    public final Object apply(Object obj) {

        List list = (List) obj;
        List records = this.records;

        // An empty list needs no upload and is emitted as it is.
        if (!records.isEmpty()) {

            // Nothing runs until subscription; subscribeOn then starts path collection on the
            // executor from ThreadManager.getExecutor(8).
            return Observable.create((ObservableOnSubscribe<List<String>>) new AssetPathCollector(records))
                    .flatMap(UploadFacade::loadAllPaths)
                    .flatMap(new ResultUrlMapper(records))
                    .subscribeOn(Schedulers.from(ThreadManager.getExecutor(8)));
        }

        return Observable.just(records);
    }
}
