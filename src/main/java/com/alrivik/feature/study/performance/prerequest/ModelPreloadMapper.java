/*
 * flatMap step that turns each emitted model name into an Observable backed by
 * ModelDownloadEmitter, with every name writing into the same stat map.
 */
package com.alrivik.feature.study.performance.prerequest;

import java.util.HashMap;

public final class ModelPreloadMapper implements io.reactivex.functions.Function {

    public final HashMap statMap;

    public ModelPreloadMapper(HashMap statMap) {
        this.statMap = statMap;
    }

    @Override
    public final Object apply(Object obj) {
        return io.reactivex.Observable.create(new ModelDownloadEmitter((String) obj, this.statMap));
    }
}
