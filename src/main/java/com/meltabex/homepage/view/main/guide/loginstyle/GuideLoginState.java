/*
 * Holder that pairs an account login state with a flag telling SKLoginStyleGuideView whether to
 * add the agreement guide widget. The view reads both values when it decides what to show.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import com.alrivik.feature.account.CameraAccountManager;

public class GuideLoginState {
    private final CameraAccountManager.LoginState loginState;
    private boolean showAgreement;
    public GuideLoginState(CameraAccountManager.LoginState loginState, boolean showAgreement) {
        this.loginState = loginState;
        this.showAgreement = showAgreement;
    }

    public CameraAccountManager.LoginState getLoginState() {
        return loginState;
    }

    public boolean isShowAgreement() {
        return showAgreement;
    }
}
