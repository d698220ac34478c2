// Stand-in for the maker's on-device data SDK (not taken from any registry): the SDK's settings holder; init keeps
// the application context the SDK's storage opens its files with.
package com.tmall.android.dai.internal.config;

import android.content.Context;

public class DaiConfig {
    private static final DaiConfig INSTANCE = new DaiConfig();

    private volatile Context context;

    public static DaiConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
