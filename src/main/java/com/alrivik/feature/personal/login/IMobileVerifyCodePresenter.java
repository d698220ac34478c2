package com.alrivik.feature.personal.login;

import androidx.annotation.Nullable;

import presenter.BasePresenter;

/**
 * Presenter callbacks for verification-code login. The account notice may be null.
 */
public interface IMobileVerifyCodePresenter extends BasePresenter {

    void onLoginStart();

    void onLoginEnd();

    void onAccountNotice(@Nullable String msg);

    void onBindResult(String result, String msg);
}
