/*
 * Runnable that stops and then releases the video view of one HCVideoSplashView;
 * onDetachedFromWindow posts it through ThreadManager.
 */
package com.norveza.controller.ad.huichuan.view.splash;

class HCVideoSplashView$5 implements Runnable {
    final HCVideoSplashView splashView;

    HCVideoSplashView$5(HCVideoSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        HCVideoSplashView view = this.splashView;
        view.videoView.stop();
        view.videoView.release();
    }
}
