package com.uc.compass.page;

/**
 * Deferred task that loads a blank page into the outer swiper's page at the captured index.
 */
public final class CompassSwiperAccessRunnable implements Runnable {
    public final CompassSwiper callback;
    public final int index;

    public CompassSwiperAccessRunnable(CompassSwiper callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void run() {
        CompassSwiper.loadBlankPage(this.callback, this.index);
    }
}
