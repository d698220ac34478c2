/*
 * Runnable that calls hide() on the stored QueuedWebViewClient when it runs.
 */
package com.uc.webkit.impl;

public final class ViewHideTask implements Runnable {

    public final QueuedWebViewClient target;

    public ViewHideTask(QueuedWebViewClient target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.hide();
    }
}
