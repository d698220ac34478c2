/*
 * Forwards a click to onSave on the presenter of the PersonalSettingPageWindow that owns the
 * SettingViews. The presenter must be set before the view is tapped.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingSaveClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingSaveClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.owner.outer).onSave();
    }
}
