/*
 * Declares what a personal page presenter handles: account changes, clicks on avatar, nickname,
 * signature, settings, back and logout, pause and resume, info refresh and binding a window.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;

import presenter.BasePresenter;

public interface IPersonalPagePresenter extends BasePresenter {
    void onAccountChanged();

    void onAvatarClick();

    void onBackClick();

    void onLogoutClick();

    void onNickNameClick();

    void onPause();

    void onResume();

    void onSettingsClick();

    void onSignatureClick();

    void refreshUserInfo();

    void bindWindow(PersonalPageWindow window);
}
