// Stand-in for the maker's push channel SDK (not taken from any registry): global client settings.
package com.taobao.accs.client;

public class AdapterGlobalClientInfo {
    /** 2 = sign with the app secret; anything else = sign through the security component. */
    public static int mSecurityType = 2;
    public static String mAuthCode;
}
