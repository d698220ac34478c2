/*
 * Click handler on the settings window. It logs the AccountSafeStats event read below, with
 * arguments built from the presenter's current user info, and then asks the same presenter to bind
 * the third-party account type passed below.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;

import app.stat4.StatEvent;

public final class PersonalSettingAlipayLoginClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.SettingViews owner;

    public PersonalSettingAlipayLoginClickListener(PersonalSettingPageWindow.SettingViews settingViews) {
        this.owner = settingViews;
    }

    @Override
    public final void onClick(View view) {
        StatEvent alipayStat = AccountSafeStats.alipayLoginStat;
        PersonalSettingPageWindow window = this.owner.outer;
        // The stat is sent before the bind request, so its arguments reflect the user info as it
        // stood at the tap.
        StatAgent.trackEventWithMap(alipayStat, AccountSafeStats.buildStatArgs(PersonalSettingPageWindow.getPresenter(window).getUserInfo()));
        PersonalSettingPageWindow.getPresenter(window).bindThirdParty(ThirdParyBean.ZHIFUBAO);
    }
}
