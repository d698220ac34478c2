/*
 * Installs the Weibo SDK with the application context and auth details when constructed, then acts
 * as the Weibo auth listener.
 */
package app.weibo.auth;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import weibosdk.WeiboSdk;
import share.weibo.WeiboSsoHandler;
import com.uc.util.base.assistant.ExceptionReporter;

public class WeiboAuthCallback implements WbAuthListener {
    /**
     * The SSO handler needs the context to be an Activity. A failing cast or constructor is
     * reported through ExceptionReporter, not thrown, and by then the SDK is already installed.
     */
    public WeiboAuthCallback(Context context) {
        Context appContext = context.getApplicationContext();
        WeiboSdk.install(appContext, new AuthInfo(appContext, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "email"));

        try {
            new WeiboSsoHandler((Activity)context);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

    }

    /**
     * A null token is ignored, and the session-validity result is not kept.
     */
    public void onSuccess(Oauth2AccessToken token) {
        if (token != null) {
            token.isSessionValid();
        }
    }

    /**
     * Cancellation and failure callbacks take no action.
     */
    public void cancel() {
    }

    public void onFailure(WbConnectErrorMessage error) {
    }
}
