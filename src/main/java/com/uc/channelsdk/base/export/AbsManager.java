package com.uc.channelsdk.base.export;

import android.content.Context;

/**
 * Base of an SDK part's entry point: it keeps the application context, and the host hands over and
 * reads back its package infos (utdid and the like) by key.
 */
public abstract class AbsManager {

    protected final Context context;

    public AbsManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public abstract String getPackageInfo(String key);

    public abstract void updatePackageInfo(String key, String value);
}
