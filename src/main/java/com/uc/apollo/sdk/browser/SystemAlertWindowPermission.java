/*
 * Answers checkPermission by calling the static checkPermission(Context) of a runtime class found
 * by name. The Method is resolved on the first call through the Lazy holder; when it is null the
 * result is false without any call.
 */
package com.uc.apollo.sdk.browser;

import android.content.Context;

import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

public class SystemAlertWindowPermission {
    public static boolean checkPermission(Context context) {
        if (Lazy.sCheckPermission != null) {
            return ReflectUtil.call(Boolean.TYPE, Lazy.sCheckPermission, context);
        }
        return false;
    }

    private static class Lazy {
        private static final Method sCheckPermission = ReflectUtil.getMethod(
                ReflectUtil.getClass("com.uc.apollo.android.SystemAlertWindowPermission"), "checkPermission",
                new Class[] { Context.class });

        private Lazy() {
        }
    }
}
