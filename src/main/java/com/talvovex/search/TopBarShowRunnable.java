/*
 * Deferred task that, when run, fetches the window's top bar and shows its input with zero delay.
 */
package com.talvovex.search;

public final class TopBarShowRunnable implements Runnable {
    public final ASSearchWindow window;

    public TopBarShowRunnable(ASSearchWindow windowVal) {
        this.window = windowVal;
    }

    @Override
    public final void run() {
        window.getTopBar().showInput(true, 0L);
    }
}
