/*
 * Supplies login state to the Taobao login library through the LoginProvider interface. It hands
 * out a token data provider tagged with the Taobao platform and answers the bound and logged-in
 * checks. The bound check prefers the AccountInfo given at construction and falls back to the
 * account held by the CameraAccountManager singleton.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import androidx.annotation.NonNull;

import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.account.TokenDataProvider;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginProvider;

import account.AccountInfo;

public class JaltaLorDelegate implements LoginProvider {

    private AccountInfo loginService;

    public JaltaLorDelegate(AccountInfo loginService) {
        this.loginService = loginService;
    }

    @NonNull
    @Override
    public UccDataProvider getUccDataProvider(LoginCallback loginCallback) {
        return new TokenDataProvider<>(ThirdParyBean.TAOBAO, loginCallback);
    }

    @Override
    public boolean isPlatformBound(LoginPlatform loginPlatform) {
        if (loginService != null) {
            return loginService.isThirdPartyBound();
        }
        // Reached when no AccountInfo was passed in. The LoginPlatform argument is not consulted
        // in either branch.
        return CameraAccountManager.getInstance().getAccountInfo().isThirdPartyBound();
    }

    @Override
    public boolean isPlatformLoggedIn(LoginPlatform loginPlatform) {
        // True only in the LOGGED state, whatever platform is asked about.
        return CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED;
    }

    @Override
    public String getUserId() {
        return "1";
    }
}
