/*
 * Click handler that asks the settings window's presenter to unbind and only afterwards logs
 * unbindStat. The stat arguments are built from user info read after unbind has returned.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class PersonalSettingUnbindClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingUnbindClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        PersonalSettingPageWindow window = this.owner.outer;
        PersonalSettingPageWindow.getPresenter(window).unbind();
        // This runs after unbind(), so the user info it reads is whatever the presenter holds once
        // that call is done.
        StatAgent.trackEventWithMap(AccountSafeStats.unbindStat, AccountSafeStats.buildStatArgs(PersonalSettingPageWindow.getPresenter(window).getUserInfo()));
    }
}
