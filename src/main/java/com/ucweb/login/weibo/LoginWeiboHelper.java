/*
 * An Activity that runs Weibo single sign-on. onCreate builds a WeiboSsoHandler and authorizes
 * with this activity as the WbAuthListener. onActivityResult forwards the result to
 * authorizeCallBack, which ends in onSuccess, onFailure or cancel. Each reports to the static
 * WeiboLoginHolder.callback if it is non-null, then finishes. SDK failures and exceptions go to
 * onFail, while null tokens go to onError.
 */
package com.ucweb.login.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.weibo.auth.WeiboAuthCallback;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.ucweb.login.LoginPlatform;

import weibologin.WeiboLoginHolder;

import share.weibo.WeiboSsoHandler;

public class LoginWeiboHelper extends Activity implements WbAuthListener {

    /**
     * Stays null if its constructor throws, so onActivityResult then skips forwarding.
     */
    private WeiboSsoHandler ssoHandler;

    @Override
    public void cancel() {
        if (WeiboLoginHolder.callback != null) {
            WeiboLoginHolder.callback.onCancel();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String.valueOf(data == null);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new WeiboAuthCallback(this);
        // If creating the handler or authorizing throws, the flow ends here: the exception
        // message, which may be null, goes to onFail and the activity finishes.
        try {
            ssoHandler = new WeiboSsoHandler(this);
            ssoHandler.authorize(this);
        } catch (Exception e) {
            if (WeiboLoginHolder.callback != null) {
                WeiboLoginHolder.callback.onFail(e.getMessage());
            }
            finish();
        }
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        if (WeiboLoginHolder.callback != null) {
            WeiboLoginHolder.callback.onFail(errorMessage.getErrorMessage());
        }
        finish();
    }

    @Override
    public void onSuccess(Oauth2AccessToken accessiToken) {
        // A null token object reports an error, then finishes.
        if (accessiToken != null) {
            String token = accessiToken.getToken();
            // A null token string reports an error, then the activity finishes.
            if (token != null) {
                if (WeiboLoginHolder.callback != null) {
                    // Sends Weibo's app id and app secret with the token; the secret is null
                    // unless LoginPlatform.WEIBO.setAppSecret was called.
                    WeiboLoginHolder.callback.onSuccess(LoginPlatform.WEIBO.getAppId(), LoginPlatform.WEIBO.getAppSecret(), token);
                }
            } else if (WeiboLoginHolder.callback != null) {
                WeiboLoginHolder.callback.onError("onComplete(), token is null");
            }
        } else {
            if (WeiboLoginHolder.callback != null) {
                WeiboLoginHolder.callback.onError("onComplete(), oauth2AccessToken is null");
            }
        }
        // Every path of onSuccess finishes the activity, whether or not a callback was set.
        finish();
    }
}
