/*
 * Forwards a click to onConfirm on the presenter of the PersonalSettingPageWindow that owns the
 * SettingViews. The presenter must already be set when the tap arrives.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingConfirmClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingConfirmClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.owner.outer).onConfirm();
    }
}
