/*
 * Drives the get-code button of a PersonalLoginWindow while a resend countdown runs. Each tick
 * appends the whole seconds left to the button's text, and the finish restores its colour, its
 * plain text and its enabled state.
 */
package com.alrivik.feature.personal.login;

import app.countdown.TimedCountDown;
import com.alrivik.ui.resource.ResourceUtil;

class LoginCountdownTimer extends TimedCountDown {

    final PersonalLoginWindow window;

    LoginCountdownTimer(PersonalLoginWindow window, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.window = window;
    }

    @Override
    public void onFinish() {
        PersonalLoginWindow.getIdcodeButtonOf(window).setTextColor(ResourceUtil.getColor("default_purpleblue"));
        PersonalLoginWindow.getIdcodeButtonOf(window).setText(PersonalLoginWindow.getIdcodeTextOf(window));
        PersonalLoginWindow.getIdcodeButtonOf(window).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows as the button text followed by (59),
        // and 999 ms shows (0).
        PersonalLoginWindow.getIdcodeButtonOf(window).setText(PersonalLoginWindow.getIdcodeTextOf(window) + "(" + millisUntilFinished / 1000 + ")");
    }
}
