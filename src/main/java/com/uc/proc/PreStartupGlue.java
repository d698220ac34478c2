/*
 * Resolves reflective handles to PreStartup methods once, at class load, and records in initStatus
 * how far that got: 0 when all eight lookups and setAccessible calls succeed, 1 when the ':' check
 * breaks out early, 2 when the class reference fails, and 3 when any lookup throws. Callers use
 * the public Method fields, which are set exactly once here, so initStatus is what tells whether
 * they can be used.
 */
package com.uc.proc;

import android.content.ServiceConnection;

import com.uc.webview.export.multiprocess.PreStartup;

import java.lang.reflect.Method;

public abstract class PreStartupGlue {

    public static final int initStatus;
    public static final Method setEnableMethod;
    public static final Method updateSettingAndStopMethod;
    public static final Method connectionValidMethod;
    public static final Method bindMethod;
    public static final Method unbindMethod;
    public static final Method launcherThreadMethod;

    static {
        // Starts as 1 so that an early break at the ':' check leaves this status.
        int tempStatus = 1;

        Method tempSetEnableMethod = null;
        Method tempUpdateSettingMethod;
        Method tempUpdateSettingAndStopMethod = null;
        Method tempConnectionValidMethod = null;
        Method tempBindMethod = null;
        Method tempUnbindMethod = null;
        Method tempLauncherThreadMethod = null;
        Method tempGetBindTimeMethod;

        // The do/while(false) is a breakable block: each failure path breaks out and falls through
        // to the single assignment of the final fields below.
        do {
            // 名称中含有“:”时不做初始化
            if (org.chromium.base.utils.c_2.a.contains(":")) {
                break;
            }

            Class preStartupClazz;
            try {
                preStartupClazz = PreStartup.class;
            } catch (Throwable t) {
                ProcLog.warn("PreStartupGlue", "Class.forName exception", t);
                preStartupClazz = null;
            }

            if (null == preStartupClazz) {
                tempStatus = 2;
                break;
            }

            // Lookups run in order and each temp is set as soon as its method resolves, so with
            // status 3 the handles found before the failing lookup are still published non-null
            // while the rest stay null.
            try {
                tempSetEnableMethod = preStartupClazz.getDeclaredMethod("setEnable", boolean.class);
                tempUpdateSettingMethod = preStartupClazz.getDeclaredMethod("updateSetting", int.class, int[].class, String[].class, boolean.class);
                tempUpdateSettingAndStopMethod = preStartupClazz.getDeclaredMethod("updateSettingAndStopUnwantedService", int.class, int[].class, String[].class, boolean.class);
                tempConnectionValidMethod = preStartupClazz.getDeclaredMethod("connectionValid", int.class);
                tempBindMethod = preStartupClazz.getDeclaredMethod("bind", int.class, ServiceConnection.class);
                tempUnbindMethod = preStartupClazz.getDeclaredMethod("unbind", int.class);
                tempLauncherThreadMethod = preStartupClazz.getDeclaredMethod("getLauncherHandlerThread", int.class);
                tempGetBindTimeMethod = preStartupClazz.getDeclaredMethod("getBindTime", int.class);

                tempSetEnableMethod.setAccessible(true);
                tempUpdateSettingMethod.setAccessible(true);
                tempUpdateSettingAndStopMethod.setAccessible(true);
                tempConnectionValidMethod.setAccessible(true);
                tempBindMethod.setAccessible(true);
                tempUnbindMethod.setAccessible(true);
                tempLauncherThreadMethod.setAccessible(true);
                tempGetBindTimeMethod.setAccessible(true);
                tempStatus = 0;
            } catch (Throwable t) {
                ProcLog.warn("PreStartupGlue", "static init exception", t);
                tempStatus = 3;
            }
        } while (false);

        // Static final fields must be assigned exactly once on every path, which is why all
        // results go through temps first.
        setEnableMethod = tempSetEnableMethod;
        updateSettingAndStopMethod = tempUpdateSettingAndStopMethod;
        connectionValidMethod = tempConnectionValidMethod;
        bindMethod = tempBindMethod;
        unbindMethod = tempUnbindMethod;
        launcherThreadMethod = tempLauncherThreadMethod;

        initStatus = tempStatus;
    }
}
