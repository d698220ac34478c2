/*
 * Counts down on the resend button of a VerificationCodeDialog, showing the remaining seconds
 * beside the resend text. On finish it sets the purple-blue colour back, shows the bare text and
 * enables the button.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;

import app.countdown.TimedCountDown;

class ResendCountDownTimer extends TimedCountDown {
    final VerificationCodeDialog dialog;

    ResendCountDownTimer(VerificationCodeDialog verificationCodeDialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = verificationCodeDialog;
    }

    @Override
    public void onFinish() {
        VerificationCodeDialog.getResendButton(this.dialog).setTextColor(ResourceUtil.getColor("default_purpleblue"));
        VerificationCodeDialog.getResendButton(this.dialog).setText(VerificationCodeDialog.getResendText(this.dialog));
        VerificationCodeDialog.getResendButton(this.dialog).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time is truncated to whole seconds, so with 4,999 ms left the label ends
        // in (4).
        VerificationCodeDialog.getResendButton(this.dialog).setText(VerificationCodeDialog.getResendText(this.dialog) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
