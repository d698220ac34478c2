// Stand-in for the API gateway SDK's login state record (the maker's remote-business layer, not taken from a
// registry).
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
