package com.alrivik.feature.personal.login;

import presenter.BasePresenter;

/**
 * Presenter callbacks for mobile binding: code sending, binding result, bind login state.
 */
public interface IMobileBindingPresenter extends BasePresenter {

    void onCodeSent(String msg);

    void onCodeSentFailed(String msg);

    void onBindingResult(String result, String msg);

    void onBindLoginStart();

    void onBindLoginEnd();

    void onRetrieveIdcode();

    void onGetIdcode();

    void showBindDetail(String msg, String loginType);
}
