/*
 * Deferred task that, when run, asks the captured CompassSwiper to load the page at the index
 * fixed at construction.
 */
package com.uc.compass.page;

public final class CompassSwiperSelectRunnable implements Runnable {
    public final CompassSwiper callback;
    public final int index;

    public CompassSwiperSelectRunnable(CompassSwiper callback, int selectedIndex) {
        this.callback = callback;
        this.index = selectedIndex;
    }

    @Override
    public final void run() {
        this.callback.loadPageAt(this.index);
    }
}
