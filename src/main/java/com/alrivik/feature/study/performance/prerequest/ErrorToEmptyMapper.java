package com.alrivik.feature.study.performance.prerequest;

public final class ErrorToEmptyMapper implements ot1.i_2 {

    @Override
    public final Object apply(Object obj) {
        // Replaces any value or error with an empty string so that NonEmptyStringCollector filters
        // it out.
        return "";
    }
}
