/*
 * Holds an AccountSettingsPresenter as a LiveBenefitChecker.BenefitCallback and declares no
 * methods of its own.
 */
package com.alrivik.feature.personal.mianpage;

import app.live.aloha.LiveBenefitChecker;

public final class PersonalPageListener implements LiveBenefitChecker.BenefitCallback {
    public final AccountSettingsPresenter presenter;

    public PersonalPageListener(AccountSettingsPresenter presenter) {
        this.presenter = presenter;
    }
}
