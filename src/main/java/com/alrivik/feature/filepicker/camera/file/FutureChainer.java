/*
 * AsyncFunction that ignores its input and returns the future it was built with, so a chain that
 * uses it ends with that stored future's outcome.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

public final class FutureChainer implements AsyncFunction {
    public final ListenableFuture future;

    public FutureChainer(ListenableFuture value) {
        this.future = value;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        return future;
    }
}
