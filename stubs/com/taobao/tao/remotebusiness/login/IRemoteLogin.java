// Stand-in for the API gateway SDK's login hook (the maker's remote-business layer, not taken from a registry).
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    LoginContext getLoginContext();

    boolean isLogining();

    boolean isSessionValid();

    void login(onLoginListener listener, boolean showLoginUI);
}
