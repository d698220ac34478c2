/*
 * Fans PaperNodeCallback events out to every registered listener.
 */
package com.alrivik.feature.study.edit.result.domain;

import app.paper.edit.PaperNodeCallback;
import functional.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅用于分发事件
 */
public class ListenerDispatcher implements PaperNodeCallback {

    private final List<PaperNodeCallback> listeners = new ArrayList<>();

    /**
     * Copies the list under the lock and invokes listeners outside it, so a callback can register
     * another listener without blocking or disturbing this iteration. Listeners added meanwhile
     * miss the current event.
     */
    private void notifyAll(Consumer<PaperNodeCallback> consumer2) {
        List<PaperNodeCallback> busy;
        synchronized (listeners) {
            busy = new ArrayList<>(listeners);
        }
        for (PaperNodeCallback listener : busy) {
            consumer2.accept(listener);
        }
    }

    @Override
    public void onFinish(boolean ok) {
        notifyAll(new BooleanNotifier(ok));
    }

    /**
     * Null is ignored; the same listener added twice is called twice.
     */
    public void addListener(PaperNodeCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void onStart() {
        notifyAll(PaperNodeCallback::onStart);
    }
}
