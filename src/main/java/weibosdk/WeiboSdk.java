package weibosdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Registers the app (context and AuthInfo: app key, redirect url, scope) for Weibo sign-in and
 * share. The Weibo SDK is not part of this build; this keeps what is registered.
 */
public final class WeiboSdk {
    private static Context appContext;
    private static AuthInfo authInfo;

    private WeiboSdk() {
    }

    public static synchronized void init(Context context, AuthInfo info) {
        appContext = context;
        authInfo = info;
    }

    /** Same as init (WeiboAuthCallback registers under this name). */
    public static void install(Context context, AuthInfo info) {
        init(context, info);
    }
}
