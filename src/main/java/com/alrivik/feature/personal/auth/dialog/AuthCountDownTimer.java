/*
 * Drives the resend countdown on a MobileAuthDialog's send-code button, reached through the
 * dialog's static accessors: each tick shows the seconds left, and finish restores the button.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.annotation.SuppressLint;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

class AuthCountDownTimer
extends app.countdown.TimedCountDown {
    final MobileAuthDialog dialog;

    AuthCountDownTimer(MobileAuthDialog mobileAuthDialog, long l, long l2) {
        super(l, l2);
        this.dialog = mobileAuthDialog;
    }

    @Override
    public void onFinish() {
        // Restores the rounded background, 12 dp radius, so the button looks clickable again.
        MobileAuthDialog.getSendCodeButton(this.dialog).setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), ResourceUtil.getColor("default_purpleblue")));
        MobileAuthDialog.getSendCodeButton(this.dialog).setText(MobileAuthDialog.getSendCodeText(this.dialog));
        MobileAuthDialog.getSendCodeButton(this.dialog).setEnabled(true);
        // The timer stops itself once the finish state is restored.
        this.cancel();
    }

    @SuppressLint(value={"SetTextI18n"})
    @Override
    public void onTick(long l) {
        // Integer division truncates, so l of 59500 shows the send-code text followed by (59).
        MobileAuthDialog.getSendCodeButton(this.dialog).setText((CharSequence)(MobileAuthDialog.getSendCodeText(this.dialog) + "(" + l / 1000L + ")"));
    }
}
