/*
 * Passes SystemInfo's current app directory set to the callback after setting it to null in
 * SystemInfo, so each stored set is handed out once; a null callback leaves the set untouched.
 */
package com.alrivik.base.system;

import android.webkit.ValueCallback;

import java.util.HashSet;

class SystemHelper$6 implements Runnable {

    final ValueCallback callback;


    SystemHelper$6(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }


    @Override // java.lang.Runnable
    public final void run() {
        if (this.callback != null) {
            HashSet<String> appDirPaths = SystemInfo.getAppDirPaths();
            SystemInfo.setAppDirPaths(null);
            this.callback.onReceiveValue(appDirPaths);
        }
    }
}
