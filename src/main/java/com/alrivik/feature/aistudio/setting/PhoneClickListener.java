/*
 * Click handler for the phone row, which passes ThirdParyBean.PHONE to the presenter's
 * bindThirdPartyAccount to start binding or unbinding depending on whether the account already has
 * a phone.
 */
package com.alrivik.feature.aistudio.setting;

import android.view.View;

import com.uc.base.account.service.account.login.ThirdParyBean;

public final class PhoneClickListener implements View.OnClickListener {
    public final ASPersonalSettingWindow.PersonalItemViews holder;

    public PhoneClickListener(ASPersonalSettingWindow.PersonalItemViews personalItemViews) {
        this.holder = personalItemViews;
    }

    @Override
    public final void onClick(View view) {
        ASPersonalSettingWindow.getPresenter(this.holder.getWindow()).bindThirdPartyAccount(ThirdParyBean.PHONE);
    }
}
