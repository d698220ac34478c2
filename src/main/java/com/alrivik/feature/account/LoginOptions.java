/*
 * LoginProvider whose token requests go through TokenDataProvider for ThirdParyBean.TAOBAO, and
 * whose bound and logged-in answers come from the AccountManager singleton at each call.
 */
package com.alrivik.feature.account;

import androidx.annotation.NonNull;

import cms.PelreTo;

import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginProvider;

/**
 * Same as JaltaLorOptions, except that the user id comes from CMS config.
 */
public class LoginOptions implements LoginProvider {

    @NonNull
    @Override
    public UccDataProvider getUccDataProvider(LoginCallback loginCallback) {
        return new TokenDataProvider<>(ThirdParyBean.TAOBAO, loginCallback);
    }

    @Override
    public String getUserId() {
        // The CMS value cms_taobao_trust_login_need_ui_param_config, or "1" when CMS has none.
        return PelreTo.getParamConfig("cms_taobao_trust_login_need_ui_param_config", "1");
    }

    @Override
    public boolean isPlatformBound(LoginPlatform loginPlatform) {
        // Ignores loginPlatform, as isPlatformLoggedIn below does too.
        return AccountManager.InstanceHolder.getInstance().getAccountInfo().isTaobaoBound();
    }

    @Override
    public boolean isPlatformLoggedIn(LoginPlatform loginPlatform) {
        return AccountManager.InstanceHolder.getInstance().isLogin();
    }
}
