// Stand-in for the Sina Weibo SDK's WbAuthListener (vendor sign-in SDK, not served by any registry): the outcome of
// a sign-in attempt.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage error);
}
