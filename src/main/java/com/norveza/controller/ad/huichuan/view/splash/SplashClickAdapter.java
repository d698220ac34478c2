/*
 * Slide-unlock listener that forwards only onUnlock as a click: the view's clickListener receives
 * clickBanner when both are set, and onSlideUnlock does nothing.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import app.splash.banner.SlideUnlockListener;

class SplashClickAdapter implements SlideUnlockListener {
    final HCBaseSplashView view;

    SplashClickAdapter(HCBaseSplashView view) {
        this.view = view;
    }

    @Override
    public void onUnlock() {
        HCBaseSplashView view = this.view;
        if (view.clickBanner != null && view.clickListener != null) {
            view.clickListener.onClick(view.clickBanner);
        }
    }

    @Override
    public void onSlideUnlock() {
    }
}
