package com.uc.compass.page;

/**
 * Deferred task that passes the captured index to the outer swiper's accessor.
 */
public final class CompassSwiperAccessRunnable implements Runnable {
    public final CompassSwiper$2 callback;
    public final int index;

    public CompassSwiperAccessRunnable(CompassSwiper$2 callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void run() {
        CompassSwiper._access$800(this.callback.this$0, this.index);
    }
}
