/*
 * Receives the results of login, binding and user-token requests. LoginHelper passes an instance
 * to the platform handler's account calls, and LoginProvider.getUccDataProvider takes one as well.
 */
package com.ucweb.login;

import com.ali.user.open.session.Session;

import java.util.Map;

public interface LoginCallback<T> {

    boolean dispatchHasBindFail(T info);

    void onSuccessSession(String platform, Session session, String userId, Map extraData);

    void noLogin(LoginPlatform platform);

    void noBind(LoginPlatform platform);

    void onFail(String platform, int errorCode, String errorMsg);

    void onLoginSuccess();

    void onLoginCancel(int errorCode, String errorMsg);

    void onBindSuccess();

    void onGetUserTokenSuccess(String taobaoOpenId);

    void onGetUserTokenFailure(int code, String msg);
}
