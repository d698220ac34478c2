// Stand-in for the maker's phone-number sign-in SDK (not taken from any registry): a plain stand-in. There is no
// carrier gateway: the environment check, masked number and token requests all fail, so nothing signs in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static final String NOT_AVAILABLE =
            "{\"code\":\"600008\",\"msg\":\"carrier sign-in not available\"}";
    private static PhoneNumberAuthHelper instance;
    private final Reporter reporter = new Reporter();
    private String authSDKInfo;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void checkEnvAvailable(int type, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(NOT_AVAILABLE);
        }
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        if (listener != null) {
            listener.onGetFailed(NOT_AVAILABLE);
        }
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(NOT_AVAILABLE);
        }
    }

    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            this.loggerEnable = enable;
        }
    }
}
