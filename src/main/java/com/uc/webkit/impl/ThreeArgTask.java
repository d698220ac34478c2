/*
 * Captures two ints and a boolean and calls owner.a(int, int, boolean) with them when run; the
 * ints go in as given, with no range check.
 */
package com.uc.webkit.impl;

public final class ThreeArgTask implements Runnable {
    public final QueuedWebViewClient owner;
    public final int startX;
    public final int startY;
    public final boolean flag;

    public ThreeArgTask(QueuedWebViewClient owner, int startX, int startY, boolean flag) {
        this.owner = owner;
        this.startX = startX;
        this.startY = startY;
        this.flag = flag;
    }

    @Override
    public final void run() {
        owner.a(startX, startY, flag);
    }
}
