/*
 * Stops a pager container's auto-scroll when the pager reports scroll state 1. Only
 * onPageScrollStateChanged has a body; the scroll and selection callbacks are empty.
 */
package com.talvovex.home.detail.card.widget;

import com.alrivik.feature.solvirex.viewpager.QkSolviRexViewPager;

class ImagePagerPageListener implements QkSolviRexViewPager.PageChangeListener {
    final ASImagePagerContainer container;

    @Override // com.alrivik.feature.solvirex.viewpager.QkSolviRexViewPager.PageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override // com.alrivik.feature.solvirex.viewpager.QkSolviRexViewPager.PageChangeListener
    public void onPageSelected(int i) {
    }

    ImagePagerPageListener(ASImagePagerContainer aSImagePagerContainer) {
        this.container = aSImagePagerContainer;
    }

    @Override // com.alrivik.feature.solvirex.viewpager.QkSolviRexViewPager.PageChangeListener
    public void onPageScrollStateChanged(int i) {
        // Only state value 1 calls stopAutoScroll; every other state leaves auto-scroll as it was.
        if (i == 1) {
            this.container.stopAutoScroll();
        }
    }
}
