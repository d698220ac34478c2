/*
 * Error recovery that replaces any throwable with "", which NonEmptyStringCollector then drops.
 */
package com.alrivik.feature.study.performance.prerequest;

public final class ErrorToEmptyMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        return "";
    }
}
