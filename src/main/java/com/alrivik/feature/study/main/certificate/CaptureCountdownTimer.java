/*
 * Delays a certificate shot. The manager starts this timer from onShootRequested with the
 * countdown length. Ticks are ignored, and on finish the photo is taken only if the manager still
 * marks a countdown as running.
 */
package com.alrivik.feature.study.main.certificate;

import android.os.CountDownTimer;

class CaptureCountdownTimer extends CountDownTimer {

    final CertificateTabManager manager;

    CaptureCountdownTimer(CertificateTabManager t, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        manager = t;
    }

    @Override
    public void onFinish() {
        CertificateTabManager t = manager;
        if (CertificateTabManager.isCountingDown(t)) {
            CertificateTabManager.setCountingDown(t, false);
            CertificateTabManager.shootAfterCountdown(t);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
