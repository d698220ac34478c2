/*
 * Counts down the retrieve-code button of a VerifyCodeBindingDialog, showing the again-code hint
 * followed by the remaining whole seconds. At finish it recolours the text purple-blue, restores
 * the bare hint and re-enables the button.
 */
package com.alrivik.feature.personal.login.dialog;

import app.countdown.TimedCountDown;
import com.alrivik.ui.resource.ResourceUtil;

class ThirdPartCodeResendTimer extends TimedCountDown {
    final VerifyCodeBindingDialog owner;

    ThirdPartCodeResendTimer(VerifyCodeBindingDialog dialog, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.owner = dialog;
    }

    @Override
    public void onFinish() {
        // Unlike the other resend timers here, this one changes the text colour rather than the
        // background.
        VerifyCodeBindingDialog.getRetrieveCodeButton(this.owner).setTextColor(ResourceUtil.getColor("default_purpleblue"));
        VerifyCodeBindingDialog.getRetrieveCodeButton(this.owner).setText(VerifyCodeBindingDialog.getAgainCodeHint(this.owner));
        VerifyCodeBindingDialog.getRetrieveCodeButton(this.owner).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        VerifyCodeBindingDialog.getRetrieveCodeButton(this.owner).setText(VerifyCodeBindingDialog.getAgainCodeHint(this.owner) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
