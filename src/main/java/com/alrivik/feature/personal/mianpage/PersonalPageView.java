/*
 * View contract that the account presenters write account details into; getActivity supplies the
 * host activity that the dialog listeners pass to third-party login.
 */
package com.alrivik.feature.personal.mianpage;

import android.app.Activity;

import presenter.PresenterAware;

public interface PersonalPageView extends PresenterAware {
    void setLoggedIn(boolean isLogin);

    void setSubtitle(String text);

    void setAvatarUrl(String url);

    void setVipStatus(boolean show, String memberStatus);

    void showLoginPage();

    void setAccountName(String userName);

    void setThirdPartyBound(boolean bind, String thirdName);

    Activity getActivity();

    void setPhone(String phoneNumber);

    void setNickname(String nickname);

    /** The signature is shown as the page's subtitle. */
    default void setSignature(String signature) {
        setSubtitle(signature);
    }
}
