// Stand-in for the maker's older security SDK entry (not taken from any registry): hands on to the newer
// com.alibaba.wireless.security.open.SecurityGuardManager stand-in.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final com.alibaba.wireless.security.open.SecurityGuardManager delegate;

    private SecurityGuardManager(com.alibaba.wireless.security.open.SecurityGuardManager delegate) {
        this.delegate = delegate;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            instance = new SecurityGuardManager(com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(context));
        }
        return instance;
    }

    public <T> T getInterface(Class<T> type) throws SecException {
        return delegate.getInterface(type);
    }
}
