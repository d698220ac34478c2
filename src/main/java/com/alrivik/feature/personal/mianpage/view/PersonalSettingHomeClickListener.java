/*
 * Forwards a click to onHome on the presenter of the PersonalSettingPageWindow that owns the
 * SettingViews. The presenter must be set before the view can be tapped.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingHomeClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingHomeClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.owner.outer).onHome();
    }
}
