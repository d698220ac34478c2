/*
 * Reads the button and its label through JaltaLorDialog's static accessors on every tick and at
 * finish, so this class holds nothing but the owner. The duration and tick interval go straight to
 * TimedCountDown from the constructor.
 */
package com.alrivik.feature.personal.login.dialog;

import app.countdown.TimedCountDown;
import com.veltatix.base.utils.DensityUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

/**
 * Resend countdown for JaltaLorDialog. Each tick appends the remaining whole seconds, and
 * finishing restores a solid purple background and re-enables the button.
 */
class PhoneCodeResendTimer extends TimedCountDown {
    final JaltaLorDialog owner;

    PhoneCodeResendTimer(JaltaLorDialog dialog, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.owner = dialog;
    }

    @Override
    public void onFinish() {
        // The 12 dp corner radius is converted to pixels so the corners match across screen
        // densities.
        JaltaLorDialog.getRetrieveButton(this.owner).setBackground(new RoundRectDrawable(DensityUtils.dpToPx(12.0F), ResourceUtil.getColor("default_purpleblue")));
        JaltaLorDialog.getRetrieveButton(this.owner).setText(JaltaLorDialog.getResendText(this.owner));
        JaltaLorDialog.getRetrieveButton(this.owner).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncating division gives whole seconds: 1999 ms left becomes "(1)".
        JaltaLorDialog.getRetrieveButton(this.owner).setText(JaltaLorDialog.getResendText(this.owner) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
