package com.veltatix.base.utils;

import android.app.Application;
import android.content.Context;

import app.context2.AppContextHolder;

/**
 * The editor's access to the application context; the context is the one the app start hands to
 * {@link AppContextHolder}.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context get() {
        return getContext();
    }

    /** The Application when known, else the application context. */
    public static Context getApp() {
        Application application = AppContextHolder.getApplication();
        return application != null ? application : getContext();
    }
}
