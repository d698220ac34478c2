/*
 * Static helpers: building a TabChangeListener from a lazily initialized provider, and two Context
 * checks for user unlock and device protected storage.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.os.UserManager;

public abstract class WebViewUtils {

    public static TabChangeListener createAdapter(FactoryProviderHolder holder) {
        // The null check and initialize(true) share holder.lock, so only one caller at a time can
        // see a null provider and call initialize; the provider is then read after leaving the
        // lock.
        synchronized (holder.lock) {
            if (holder.provider == null) {
                holder.initialize(true);
            }
        }
        org.chromium.android_webview.s4_2 provider = holder.provider;
        return new TabChangeListener(provider);
    }

    public static boolean isUserUnlocked2(Context context) {
        // getSystemService(Class) and UserManager.isUserUnlocked need a platform level that
        // provides them, API 24 for isUserUnlocked.
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
