package com.alrivik.feature.deeplink.handler;

import callbacks.BoolCallback;

public final class RunnableCallbackAdapter implements BoolCallback {
    public final Runnable action;


    public RunnableCallbackAdapter(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onCallback(boolean success) {
        action.run();
    }
}
