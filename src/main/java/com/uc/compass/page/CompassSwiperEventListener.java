/*
 * Receives the swiper's page-selected notifications with the selected position.
 */
package com.uc.compass.page;

public class CompassSwiperEventListener implements CompassSwiper.SwiperEventListener {
    @Override
    public void onPageSelected(int position) {
        String.format("onPageSelected, position=%s", position);
    }
}
