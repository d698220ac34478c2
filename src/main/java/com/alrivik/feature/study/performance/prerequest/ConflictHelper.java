package com.alrivik.feature.study.performance.prerequest;

/**
 * Flattens the detection observable that IxvaTecFlow made for the bitmap into the pre-detect chain
 * (PreDetectResolver), so the chain goes on with the detect result itself.
 */
public final class ConflictHelper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        return (io.reactivex.ObservableSource) obj;
    }
}
