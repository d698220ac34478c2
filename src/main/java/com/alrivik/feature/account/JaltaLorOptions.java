/*
 * LoginProvider handed to LoginHelper.trustLogin by AccountLoginListener. It supplies a
 * TokenDataProvider for ThirdParyBean.TAOBAO and answers bound and logged-in queries from the
 * AccountManager singleton.
 */
package com.alrivik.feature.account;

import androidx.annotation.NonNull;

import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginProvider;

public class JaltaLorOptions implements LoginProvider {

    @NonNull
    @Override
    public UccDataProvider getUccDataProvider(LoginCallback loginCallback) {
        return new TokenDataProvider<>(ThirdParyBean.TAOBAO, loginCallback);
    }

    @Override
    public String getUserId() {
        // Fixed user id "0"; LoginOptions takes this value from CMS instead.
        return "0";
    }

    @Override
    public boolean isPlatformBound(LoginPlatform loginPlatform) {
        // The platform argument is ignored; the Taobao bound flag of the current profile is
        // returned for any platform.
        return AccountManager.InstanceHolder.getInstance().getAccountInfo().isTaobaoBound();
    }

    @Override
    public boolean isPlatformLoggedIn(LoginPlatform loginPlatform) {
        return AccountManager.InstanceHolder.getInstance().isLogin();
    }
}
