/*
 * Runnable that, when run, calls onPause() on the QueuedWebViewClient it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class ViewOnPauseTask implements Runnable {

    public final QueuedWebViewClient target;

    public ViewOnPauseTask(QueuedWebViewClient target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.onPause();
    }
}
