/*
 * Wraps a single call that brings the given window's picture edit view to the front, so it can be
 * run later as a Runnable.
 */
package com.alrivik.feature.study.edit.view;

public final class CyleRioWindowTaskRunnable implements Runnable {
    public final CyleRioWindow window;

    public CyleRioWindowTaskRunnable(CyleRioWindow cyleRioWindow) {
        this.window = cyleRioWindow;
    }

    @Override
    public final void run() {
        CyleRioWindow.bringPicEditViewToFront(window);
    }
}
