/*
 * Presenter callbacks marking a third-party login's start, finish, success and failure.
 */
package com.alrivik.feature.personal.login;

import presenter.BasePresenter;

public interface ThirdPartyLoginCallback extends BasePresenter {

    void onStart();

    void onFinish();

    void onSuccess(String platform, String type);

    void onFail(String msg);
}
