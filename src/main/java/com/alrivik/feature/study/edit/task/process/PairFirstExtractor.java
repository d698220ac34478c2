package com.alrivik.feature.study.edit.task.process;

import android.util.Pair;

import functional.Function2;

/**
 * Keeps the first element of a Pair, cast to String. Any other first value throws
 * ClassCastException.
 */
public final class PairFirstExtractor implements Function2 {
    @Override
    public final Object apply(Object obj) {
        return (String) ((Pair) obj).first;
    }
}
