/*
 * Forwards a click to onReload on the presenter of the PersonalSettingPageWindow that owns the
 * SettingViews. The sibling refresh listener calls onRefresh instead, and the presenter must be
 * set before the tap.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalSettingRefreshAltClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingRefreshAltClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.owner.outer).onReload();
    }
}
