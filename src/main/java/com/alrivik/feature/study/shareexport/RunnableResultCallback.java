/*
 * Runs the wrapped runnable on every result, whether the boolean is true or false.
 */
package com.alrivik.feature.study.shareexport;

import camera.member.BoolCallback;

public final class RunnableResultCallback implements BoolCallback {
    public final Runnable runnable;

    public RunnableResultCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResult(boolean valueI) {
        this.runnable.run();
    }
}
