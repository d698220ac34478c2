// Stand-in for the maker's member sign-in SDK (not taken from any registry): a plain stand-in. Nothing signs in: init
// succeeds, there is never a session, and every sign-in, OAuth or link request fails with code -1 "sign-in service
// not available"; logout only forgets the data providers.
package com.ali.user.open.core;

import android.app.Activity;
import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.context.KernelContext;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.service.SessionService;
import com.ali.user.open.session.Session;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;

import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final String MESSAGE_NOT_AVAILABLE = "sign-in service not available";
    private static volatile Environment environment = Environment.ONLINE;
    private static final Map<String, UccDataProvider> PROVIDERS = new HashMap<>();

    private static final SessionService SESSIONS = new SessionService() {
        @Override
        public Session getSession() {
            return null;
        }

        @Override
        public Session getSession(String site) {
            return null;
        }
    };

    private static final UccService UCC = new UccService() {
        @Override
        public void setUccDataProvider(String site, UccDataProvider provider) {
            synchronized (PROVIDERS) {
                PROVIDERS.put(site, provider);
            }
        }

        @Override
        public void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback) {
            trustLogin(site, params, callback);
        }

        @Override
        public void trustLogin(String site, Map<String, String> params, UccCallback callback) {
            if (callback != null) {
                callback.onFail(site, ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
            }
        }

        @Override
        public void logout(Context context, String site) {
        }

        @Override
        public void logoutAll(Context context) {
            synchronized (PROVIDERS) {
                PROVIDERS.clear();
            }
        }
    };

    private static final OauthService OAUTH = new OauthService() {
        @Override
        public void oauth(Activity activity, String site, OauthCallback callback) {
            if (callback != null) {
                callback.onFail(site, ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
            }
        }
    };

    public static void setEnvironment(Environment env) {
        if (env != null) {
            environment = env;
        }
    }

    public static void init(Context context, String appName, InitResultCallback callback) {
        KernelContext.sdkInitialized = Boolean.TRUE;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass == SessionService.class) {
            return (T) SESSIONS;
        } else if (serviceClass == UccService.class) {
            return (T) UCC;
        } else if (serviceClass == OauthService.class) {
            return (T) OAUTH;
        }
        return null;
    }
}
