// Stand-in for the API gateway SDK's login callback (the maker's remote-business layer, not taken from a registry).
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
