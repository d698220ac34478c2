// Stand-in for the maker's sign-in SDK (not taken from any registry): nobody is signed in.
package com.taobao.login4android.api;

public class Login {
    public static String getNick() {
        return null;
    }

    public static String getUserId() {
        return null;
    }
}
