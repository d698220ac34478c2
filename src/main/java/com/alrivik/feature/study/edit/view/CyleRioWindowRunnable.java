/*
 * Refreshes the web view of the holder's owning CyleRioWindow when run, reading the owner only at
 * run time.
 */
package com.alrivik.feature.study.edit.view;

public final class CyleRioWindowRunnable implements Runnable {
    public final CyleRioWindowHolder holder;

    public CyleRioWindowRunnable(CyleRioWindowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        CyleRioWindow.readWebView(holder.owner).refresh();
    }
}
