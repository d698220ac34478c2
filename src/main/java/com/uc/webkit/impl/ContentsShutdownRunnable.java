/*
 * When run, shuts down the entry's contents only if isContentsGone reports false; otherwise it
 * returns without touching them.
 */
package com.uc.webkit.impl;

public final class ContentsShutdownRunnable implements Runnable {
    public final BackForwardEntry owner;

    public ContentsShutdownRunnable(BackForwardEntry backForwardEntry) {
        this.owner = backForwardEntry;
    }

    @Override
    public final void run() {
        if (this.owner.isContentsGone()) {
            return;
        }
        this.owner.isContentsGone();
        this.owner.contents.shutdown();
    }
}
