/*
 * At the moment of the tap, reads the owning settings window's current input through getInputValue
 * and passes it to the presenter's onSubmit.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingSubmitClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingSubmitClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow window = this.owner.outer;
        PersonalSettingPageWindow.getPresenter(window).onSubmit(PersonalSettingPageWindow.getInputValue(window));
    }
}
