/*
 * Runs the resend-code button of a PersonalLoginDialog through a countdown. Each tick rewrites the
 * label as the again-code text followed by the remaining whole seconds in brackets. Finishing
 * restores a solid purple-blue rounded background and the plain label, and makes the button
 * clickable again. The button and label are fetched from the owner on every call rather than
 * cached.
 */
package com.alrivik.feature.personal.login.dialog;

import app.countdown.TimedCountDown;
import com.veltatix.base.utils.DensityUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

class EmailCodeResendTimer extends TimedCountDown {
    final PersonalLoginDialog owner;

    EmailCodeResendTimer(PersonalLoginDialog dialog, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.owner = dialog;
    }

    @Override
    public void onFinish() {
        PersonalLoginDialog.getRetrieveIdcodeText(this.owner).setBackground(new RoundRectDrawable(DensityUtils.dpToPx(12.0F), ResourceUtil.getColor("default_purpleblue")));
        PersonalLoginDialog.getRetrieveIdcodeText(this.owner).setText(PersonalLoginDialog.getAgainVerifCodeText(this.owner));
        PersonalLoginDialog.getRetrieveIdcodeText(this.owner).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows as "(59)".
        PersonalLoginDialog.getRetrieveIdcodeText(this.owner).setText(PersonalLoginDialog.getAgainVerifCodeText(this.owner) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
