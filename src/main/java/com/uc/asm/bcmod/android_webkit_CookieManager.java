package com.uc.asm.bcmod;

import android.webkit.CookieManager;

import androidx.annotation.Keep;

@Keep
public class android_webkit_CookieManager {
    private static volatile CookieManager sCookieManager;
    /**
     * Double-checked lazy creation of a single U4CookieManager; the field is volatile.
     */
    public static CookieManager getInstance(){
        if (sCookieManager != null) {
            return sCookieManager;
        }
        synchronized (android_webkit_CookieManager.class) {
            if (sCookieManager == null) {
                sCookieManager = new U4CookieManager();
            }
        }
        return sCookieManager;
    }
}
