/*
 * Forwards a click to onRefresh on the presenter of the settings window that owns the
 * SettingViews. The presenter must already be set when the view is tapped.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingRefreshClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingRefreshClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.owner.outer).onRefresh();
    }
}
