/*
 * Account bridge contract: set up with a Context, auth takes an app id and logout flag, and
 * statusChange takes one of the four event codes.
 */
package com.alrivik.common.velreria;

import android.content.Context;

public interface IMyPassInterface {

    public static final int LOGOUT = 1;
    public static final int SWITCH_USER = 2;
    public static final int UNBIND_ALIPAY = 3;
    public static final int CHANGE_BIND_ALIPAY = 4;

    void init(Context context);

    String auth(String appId, boolean logout);
    String statusChange(int changeEvent);
}
