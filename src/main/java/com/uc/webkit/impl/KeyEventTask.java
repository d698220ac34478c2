/*
 * Holds a KeyEvent and forwards that same instance to target.a(KeyEvent) when run, so the event is
 * delivered later from a queue.
 */
package com.uc.webkit.impl;

import android.view.KeyEvent;

public final class KeyEventTask implements Runnable {
    public final QueuedWebViewClient target;
    public final KeyEvent event;

    public KeyEventTask(QueuedWebViewClient target, KeyEvent event) {
        this.target = target;
        this.event = event;
    }

    @Override
    public final void run() {
        target.a(event);
    }
}
