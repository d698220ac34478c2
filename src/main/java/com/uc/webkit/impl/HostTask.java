/*
 * Passes the captured url string to owner.h() when run; the string is neither checked nor altered
 * here.
 */
package com.uc.webkit.impl;

public final class HostTask implements Runnable {
    public final QueuedWebViewClient owner;
    public final String url;

    public HostTask(QueuedWebViewClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        owner.h(url);
    }
}
