// Stand-in for the maker's phone-number sign-in SDK (not taken from any registry): token result.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
