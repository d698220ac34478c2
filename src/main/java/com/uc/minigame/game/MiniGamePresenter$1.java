/*
 * Runnable that, when run, makes the given presenter's splashAd load an ad.
 */
package com.uc.minigame.game;

class MiniGamePresenter$1 implements Runnable {

    final MiniGamePresenter presenter;

    MiniGamePresenter$1(MiniGamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        this.presenter.splashAd.loadAd();
    }
}
