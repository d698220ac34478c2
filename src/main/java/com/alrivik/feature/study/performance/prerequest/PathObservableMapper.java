/*
 * concatMap step that loads each path through UploadFacade and turns a load error into "", so one
 * failed path does not end the sequence.
 */
package com.alrivik.feature.study.performance.prerequest;

import app.study.oss.UploadFacade;

public final class PathObservableMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        return new io.reactivex.internal.operators.observable.ObservableOnErrorReturn(UploadFacade.load((String) obj), new ErrorToEmptyMapper());
    }
}
