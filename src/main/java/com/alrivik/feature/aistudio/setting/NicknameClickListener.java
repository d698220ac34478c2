/*
 * Click handler for the nickname row, which calls the presenter's onLoginError, and in
 * PersonalSettingPresenter that only sends an empty event message through EventDispatcher.
 */
package com.alrivik.feature.aistudio.setting;

import android.view.View;

public final class NicknameClickListener implements View.OnClickListener {
    public final ASPersonalSettingWindow.PersonalItemViews holder;

    public NicknameClickListener(ASPersonalSettingWindow.PersonalItemViews personalItemViews) {
        this.holder = personalItemViews;
    }

    @Override
    public final void onClick(View view) {
        ASPersonalSettingWindow.getPresenter(this.holder.getWindow()).onLoginError();
    }
}
