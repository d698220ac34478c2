/*
 * Countdown that sends the remaining whole seconds to the splash view's skip button on each tick,
 * then at the end shows zero and calls the listener's onAdTimeOver.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import android.os.CountDownTimer;

class SplashCountDown extends CountDownTimer {
    final HCBaseSplashView view;

    SplashCountDown(HCBaseSplashView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onFinish() {
        HCBaseSplashView baseView = this.view;
        HCBaseSplashView._speShowSkipButton(baseView, 0);
        if (baseView.listener != null)
            baseView.listener.onAdTimeOver();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up, so 4200 ms left shows 5 and 1 ms shows 1; only onFinish shows zero.
        int seconds = (int) Math.ceil(millisUntilFinished / 1000.0F);
        HCBaseSplashView._speShowSkipButton(view, seconds);
    }
}
