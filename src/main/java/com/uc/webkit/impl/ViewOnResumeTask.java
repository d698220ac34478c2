/*
 * Runnable that, when run, calls onResume() on the QueuedWebViewClient it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class ViewOnResumeTask implements Runnable {
    public final QueuedWebViewClient target;

    public ViewOnResumeTask(QueuedWebViewClient target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.onResume();
    }
}
