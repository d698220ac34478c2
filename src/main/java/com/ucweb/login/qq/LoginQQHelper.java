/*
 * An Activity that runs the QQ login. onCreate creates a QqTencent from QQ's app id and starts a
 * login unless the session is already valid. onActivityResult hands the result to
 * QqTencent.handleResultData with this activity as listener, which leads to onComplete, onError or
 * onCancel. Each of these reports to the static QqLoginHolder.callback if one is set, then
 * finishes the activity.
 */
package com.ucweb.login.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ucweb.login.LoginPlatform;

import qqauth.QqTencent;
import qqauth.QqUiError;
import qqauth.QqUiListener;

import org.json.JSONObject;

import qqlogin.QqLoginHolder;

public class LoginQQHelper extends Activity implements QqUiListener {

    private QqTencent tencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QqTencent.handleResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onCancel() {
        if (QqLoginHolder.callback != null) {
            QqLoginHolder.callback.onCancel();
        }
        finish();
    }

    @Override
    public void onComplete(Object response) {
        String openId = "";
        String accessToken = "";
        try {
            // A null response also throws inside the try. Because "openid" is read first, a
            // missing openid leaves both values empty. For example, {"openid":"a"} yields openId
            // "a" and an empty accessToken.
            JSONObject json = new JSONObject(response.toString());
            openId = json.getString("openid");
            accessToken = json.getString("access_token");
        } catch (Exception e) {
            // values missing from the response stay empty
        }
        if (QqLoginHolder.callback != null) {
            // The callback is called even when parsing failed, with empty strings. The app secret
            // is null unless LoginPlatform.QQ.setAppSecret was called.
            QqLoginHolder.callback.onSuccess(LoginPlatform.QQ.getAppId(), LoginPlatform.QQ.getAppSecret(), accessToken, openId);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = QqTencent.create(LoginPlatform.QQ.getAppId(), this);
        // If the session is already valid, no login is started. The flow is reported as cancelled
        // and the activity finishes.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", this);
        } else {
            onCancel();
        }
    }

    @Override
    public void onError(QqUiError error) {
        if (QqLoginHolder.callback != null) {
            // The error's code, message and detail are passed through as three separate values.
            QqLoginHolder.callback.onError(error.errorCode, error.errorMessage, error.errorDetail);
        }
        finish();
    }
}
