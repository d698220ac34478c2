/*
 * Runnable that, when run, calls setPaused on the stored ChromiumWebViewCore with the boolean
 * captured at construction.
 */
package com.uc.webkit.impl;

public final class BooleanTask implements Runnable {
    public final ChromiumWebViewCore target;
    public final boolean isPaused;

    public BooleanTask(ChromiumWebViewCore chromiumWebViewCore, boolean isPaused) {
        this.target = chromiumWebViewCore;
        this.isPaused = isPaused;
    }

    @Override
    public final void run() {
        this.target.setPaused(this.isPaused);
    }
}
