/*
 * Runs the resend countdown for ASVerifyCodeLoginView: 60000 ms in total, with a tick every 1000
 * ms.
 */
package com.alrivik.feature.aistudio.login;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

public final class VerifyCodeCountDownTimer extends CountDownTimer {

    final ASVerifyCodeLoginView view;

    VerifyCodeCountDownTimer(ASVerifyCodeLoginView aSVerifyCodeLoginView) {
        super(60000L, 1000L);
        this.view = aSVerifyCodeLoginView;
    }

    @Override
    public void onFinish() {
        ASVerifyCodeLoginView aSVerifyCodeLoginView = view;
        // When the time runs out, the fixed label is restored and the verify button is enabled
        // again.
        aSVerifyCodeLoginView.getTvGetVerifyCodeText().setText("获取短信验证码");
        aSVerifyCodeLoginView.setVerifyButtonEnabled(true);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59400 ms remaining shows 59.
        view.getTvGetVerifyCodeText().setText("重新获取 · " + (millisUntilFinished / 1000));
    }
}
