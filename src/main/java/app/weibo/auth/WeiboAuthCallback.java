package app.weibo.auth;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.c_2;
import com.sina.weibo.sdk.auth.e_2;
import com.sina.weibo.sdk.auth.f_2;

import weibosdk.WeiboSdk;
import share.weibo.WeiboSsoHandler;
import com.uc.util.base.assistant.ExceptionReporter;

public class WeiboAuthCallback implements e_2 {
    /**
     * The SDK is installed with the application context, but the SSO handler needs the original
     * context to be an Activity. A failed cast is reported and construction goes on.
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

    public void onSuccess(c_2 token) {
        // A null token is ignored.
        if (token != null) {
            token.e();
        }
    }

    public void cancel() {
    }

    public void onFailure(f_2 error) {
    }
}
