/*
 * Runs the resend countdown on a VerifyCodeAuthDialog's send-code button: each tick writes the
 * seconds left after the send-code text, and finish restores the look and enables it again.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

class VerifyCodeCountDownTimer
extends app.countdown.TimedCountDown {
    final VerifyCodeAuthDialog dialog;

    VerifyCodeCountDownTimer(VerifyCodeAuthDialog verifyCodeAuthDialog, long l, long l2) {
        super(l, l2);
        this.dialog = verifyCodeAuthDialog;
    }

    @Override
    public void onFinish() {
        // Restores a rounded background with a 12 dp radius in the default_purpleblue color.
        VerifyCodeAuthDialog.getSendCodeButton(this.dialog).setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), ResourceUtil.getColor("default_purpleblue")));
        VerifyCodeAuthDialog.getSendCodeButton(this.dialog).setText(VerifyCodeAuthDialog.getSendCodeText(this.dialog));
        VerifyCodeAuthDialog.getSendCodeButton(this.dialog).setEnabled(true);
        // The timer cancels itself after the button is restored.
        this.cancel();
    }

    @Override
    public void onTick(long l) {
        // Integer division truncates: l of 3999 shows (3), and l of 999 shows (0).
        VerifyCodeAuthDialog.getSendCodeButton(this.dialog).setText((CharSequence)(VerifyCodeAuthDialog.getSendCodeText(this.dialog) + "(" + l / 1000L + ")"));
    }
}
