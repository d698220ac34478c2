/*
 * Drives a countdown label on a VerificationCodeDialog's resend button. Each tick shows the resend
 * text followed by the remaining whole seconds. When it finishes, the purple-blue colour, the
 * plain text and the enabled state are restored.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;

import app.countdown.TimedCountDown;

class CodeResendCountDownTimer extends TimedCountDown {
    final VerificationCodeDialog dialog;

    CodeResendCountDownTimer(VerificationCodeDialog verificationCodeDialog, long millisInFuture, long countDownInterval) {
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
        // The seconds come from integer division, so 59,400 ms left shows the resend text followed
        // by (59).
        VerificationCodeDialog.getResendButton(this.dialog).setText(VerificationCodeDialog.getResendText(this.dialog) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
