/*
 * Slide-unlock listener that forwards only onSlideUnlock as a click: the view's clickListener
 * receives clickBanner when both are set, and onUnlock does nothing.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import app.splash.banner.SlideUnlockListener;

class SlideUnlockAdapter implements SlideUnlockListener {

    final HCBaseSplashView view;

    SlideUnlockAdapter(HCBaseSplashView view) {
        this.view = view;
    }

    @Override
    public void onUnlock() {
    }

    // 上滑解锁时的点击反馈
    @Override
    public void onSlideUnlock() {
        HCBaseSplashView baseView = this.view;
        if (baseView.clickListener != null && baseView.clickBanner != null) {
            baseView.clickListener.onClick(baseView.clickBanner);
        }

    }
}
