/*
 * Runnable that hides its presenter's splash view when it runs, then logs the delay in
 * milliseconds it was scheduled with.
 */
package com.uc.minigame.ad.splash;

import app.util9.MiniGameLog;

class DelayCloseTask implements Runnable {
    final MiniGameSplashPresenter presenter;
    final int delay;

    DelayCloseTask(MiniGameSplashPresenter presenter, int delay) {
        this.presenter = presenter;
        this.delay = delay;
    }

    @Override
    public void run() {
        MiniGameSplashPresenter.closeSplash(presenter);
        MiniGameLog.info(MiniGameSplashPresenter.TAG, "delayCloseSplash " + delay);
    }
}
