package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.view.View;

import presenter.PresenterAware;

/**
 * View for personal login, exposing the host activity and the code and third-party buttons.
 */
public interface IPersonalLoginView extends PresenterAware {

    Activity getActivity();

    void showMessage(String msg);

    void onViewReady();

    View getGetIdcodeBtn();

    View getRetrieveIdcodeBtn();

    View getQQBtn();

    View getWeixinBtn();

    View getTaoBaoBtn();

    View getWeiboBtn();

    View getAliPayBtn();
}
