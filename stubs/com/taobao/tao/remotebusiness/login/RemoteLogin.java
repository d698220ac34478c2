// Stand-in for the API gateway SDK's login registry (the maker's remote-business layer, not taken from a registry):
// keeps the login hook set for each gateway instance. Nothing ever signs in by itself.
package com.taobao.tao.remotebusiness.login;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final Map<Mtop, IRemoteLogin> loginImpls = new HashMap<>();

    public static synchronized void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        loginImpls.put(mtop, login);
    }

    public static synchronized IRemoteLogin getLogin(Mtop mtop) {
        return loginImpls.get(mtop);
    }
}
