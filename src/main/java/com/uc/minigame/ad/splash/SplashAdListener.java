/*
 * Passes splash ad callbacks to the presenter. A skip or a time-over hides the splash through
 * closeSplash. Each show adds one to the stored show count that canShowSplash checks.
 */
package com.uc.minigame.ad.splash;

import android.view.View;

import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.listener.SimpleAdSplashListener;

import app.util9.MiniGameLog;

class SplashAdListener extends SimpleAdSplashListener {
    final MiniGameSplashPresenter presenter;

    SplashAdListener(MiniGameSplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAdSkipped(SplashAd splashAd) {
        MiniGameLog.info("MiniGameSplashPresenter", "onAdSkipped");
        MiniGameSplashPresenter.closeSplash(presenter);
    }

    @Override
    public void onAdTimeOver(SplashAd splashAd) {
        MiniGameLog.info("MiniGameSplashPresenter", "onAdTimeOver");
        MiniGameSplashPresenter.closeSplash(presenter);
    }

    @Override
    public void onAdShow(View view, SplashAd splashAd) {
        MiniGameLog.info("MiniGameSplashPresenter", "onAdShow");
        // Counting on show and not on ready means an ad refused in onAdReady does not add to the
        // count.
        SplashSizeUtils.recordSplashShown();
    }
}
