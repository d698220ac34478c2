/*
 * Forwards a click to onDismiss on the settings window's presenter. The presenter is looked up
 * once for the null check and again for the call, and a missing presenter makes the tap a no-op.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingDismissClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingDismissClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow window = this.owner.outer;
        if (PersonalSettingPageWindow.getPresenter(window) != null) {
            PersonalSettingPageWindow.getPresenter(window).onDismiss();
        }
    }
}
