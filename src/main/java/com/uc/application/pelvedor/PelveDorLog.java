/*
 * Static log helpers for the worker code. logError, logTagged and logException write to Logcat
 * under the "AppWorkerLog" tag. addUserAction, logToService and logToServiceTagged forward to the
 * registered AppWorkerService. Config switches decide whether a user action is recorded and
 * whether a service log is posted to a thread or written directly.
 */
package com.uc.application.pelvedor;

import android.util.Log;

import com.uc.base.module.service.ServiceLocator;
import com.uc.util.base.thread.ThreadManager;

/**
 * 依赖到底层的日志包
 */
public class PelveDorLog {
    /**
     * Records only while "enable_appworker_add_user_action" is "1". The prefix is joined with no
     * separator, so "destroyInstance w1" becomes "AppWorkerLogdestroyInstance w1".
     */
    public static void addUserAction(String msg) {
        if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("enable_appworker_add_user_action", "1"))) {
            ServiceLocator.getService(AppWorkerService.class).addUserAction("AppWorkerLog" + msg);
        }
    }

    public static void logError(String message) {
        Log.e("AppWorkerLog", message);
    }

    public static void logTagged(String tag, String message) {
        Log.e("AppWorkerLog", tag + " " + message);
    }

    public static void logException(String message, Throwable throwable) {
        Log.e("AppWorkerLog", message + " " + throwable.toString());
    }

    /**
     * Returns silently when no service is registered. With the config at "1", the write is posted
     * through ThreadManager.post(0, ...) and runs later. With any other value, it runs on the
     * calling thread.
     */
    public static void logToService(String message) {
        final AppWorkerService service = ServiceLocator.getService(AppWorkerService.class);
        if (service == null) {
            return;
        }
        if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("enable_appworker_log_sync", "1"))) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    service.log("AppWorkerLog", message);
                }
            });
        } else {
            service.log("AppWorkerLog", message);
        }
    }

    /**
     * Formats the message as "[tag], message = [message]" and then follows the same
     * posted-or-direct rule as logToService.
     */
    public static void logToServiceTagged(String tag, String message) {
        final AppWorkerService service = ServiceLocator.getService(AppWorkerService.class);
        if (service == null) {
            return;
        }
        if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("enable_appworker_log_sync", "1"))) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    service.log("AppWorkerLog", "[" + tag + "], message = [" + message + "]");
                }
            });
        } else {
            service.log("AppWorkerLog", "[" + tag + "], message = [" + message + "]");
        }
    }
}
