/*
 * Runnable that makes the toolbar lottie model load its configuration.
 */
package com.alrivik.feature.webwindow.toolbar.lottie;

public final class LottieDataRefreshTask implements Runnable {
    @Override
    public final void run() {
        HomeToolBarLottieModel.SingletonHolder.instance.loadConfig();
    }
}
