/*
 * Adapts a Runnable to a boolean callback. The action runs on every result, whether success is
 * true or false.
 */
package com.alrivik.feature.deeplink.handler;

import camera.member.BoolCallback;

public final class RunnableCallbackAdapter implements BoolCallback {
    public final Runnable action;


    public RunnableCallbackAdapter(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onResult(boolean success) {
        action.run();
    }
}
