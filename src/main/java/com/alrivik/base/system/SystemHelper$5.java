/*
 * Replaces SystemInfo's set of app directory paths with a fresh set holding only the sdcard app
 * directory path from PathConfig.
 */
package com.alrivik.base.system;

import android.content.Context;

import com.alrivik.config.PathConfig;

import java.util.HashSet;

class SystemHelper$5 implements Runnable {

    final Context context;


    SystemHelper$5(Context context) {
        this.context = context;
    }


    @Override // java.lang.Runnable
    public final void run() {
        HashSet hashSet = new HashSet();
        hashSet.add(PathConfig.getSdcardAppDirPath());
        SystemInfo.setAppDirPaths(hashSet);
    }
}
