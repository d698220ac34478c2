/*
 * Holds a static context set by setContext and derives the application context from it lazily.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.content.res.Resources;

public class ContextHolder {
    private static Context appContext;
    private static Context context;

    /**
     * The result is resolved once and then cached, so later setContext calls don't change it. It
     * falls back to the stored context when that reports no application context, and returns null
     * until setContext has been called.
     */
    public static Context getApplicationContext() {
        if (context == null && appContext != null) {
            context = appContext.getApplicationContext();
            if (appContext.getApplicationContext() == null) {
                context = appContext;
            }
        }
        return context;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Prefers the stored context, then the cached application context, and otherwise returns an
     * empty name.
     */
    public static String getPackageName() {
        if (appContext != null) {
            return appContext.getPackageName();
        } else if (context != null) {
            return context.getPackageName();
        } else {
            return "";
        }
    }

    /**
     * Uses the same order as getPackageName, giving null when neither context is present.
     */
    public static Resources getResources() {
        if (appContext != null) {
            return appContext.getResources();
        } else if (context != null) {
            return context.getResources();
        } else {
            return null;
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
