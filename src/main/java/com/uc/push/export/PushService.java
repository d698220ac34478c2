/*
 * Sets up and drives the push client in the app's main process and its :push and :channel
 * processes. init stores the config, sets up logging and preferences, creates the notification
 * channel, starts the connection outside the :push process, registers the message parser and
 * dispatcher, and reports the process and notification-switch state. bindAgoo must follow init: it
 * registers the device and, on success, performs the one-time bind and notifies each added
 * component. Process names are found by matching the pid in ActivityManager's running-process
 * list.
 */
package com.uc.push.export;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.accs.utl.AdapterUtilityImpl;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.uc.push.accs.AccsRegister;
import com.uc.pushbase.PushInitializer;
import com.uc.pushbase.PushPrefs;
import com.uc.pushbase.ShellLog;

import app.notification.NotificationChannels;
import app.push.dispatch.PushBusDispatcher;
import app.push.dispatch.PushStyleRegistry;
import pelnelin.PelneLinManager;
import message.MessageDispatcher;
import app.util3.NotificationChecker;

import java.util.HashMap;
import java.util.List;

public class PushService {
    public static final int mode = 0;

    /**
     * Set by init; bindAgoo only checks that it is non-null.
     */
    private static PushConfig config = null;


    /**
     * Calls start with false on each registered component; the first exception ends the loop and
     * is discarded, so later components are not reached.
     */
    public static void stopComponents(final Context context) {
        try {
            for (final PushInitializer c : PushConfig.ConfigRegistry.components) {
                c.start((Application) context.getApplicationContext(), false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * An exception thrown by a component here propagates to the caller.
     */
    public static void startComponents(final Context context) {
        for (final PushInitializer c : PushConfig.ConfigRegistry.components) {
            c.start((Application) context.getApplicationContext(), true);
        }
    }

    /**
     * Returns null when the system gives no process list or no entry has this pid; callers compare
     * through TextUtils.equals, so a null name matches none of the three process names.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static void init(Application context, PushConfig config) {
        // Any exception from the steps below is caught and dropped, so init never throws and the
        // steps after a failing one are skipped.
        try {
            // The process name must equal the package name, or the package name followed by :push
            // or :channel.
            if (!isPushProcess(context)
                    && !isChannelProcess(context)
                    && !TextUtils.equals(getProcessName(context, Process.myPid()),
                    context.getPackageName())) {
                //非这三个进程，直接返回
                return;
            }
            // Stored before any step that can throw, so bindAgoo's null check passes even when a
            // later step fails.
            PushService.config = config;
            ShellLog.setEnabled(PushConfig.ConfigRegistry.enableLog);
            ShellLog.init(context, config.getAppKey(), AdapterUtilityImpl.getProcessName(
                    context, Process.myPid()), AdapterUtilityImpl.isMainProcess(context));

            // init PushPrefs
            PushPrefs.setContext(context);

            NotificationChannels.ensureChannel(context, PushConfig.ConfigRegistry.channelId,
                    PushConfig.ConfigRegistry.channelName);

            // Given the early return, the connection is started only in the main and :channel
            // processes.
            if (!isPushProcess(context)) {
                AccsRegister.initAccs(context, PushConfig.ConfigRegistry.enableLog,
                        PushConfig.ConfigRegistry.appId, PushConfig.ConfigRegistry.appSecret, false, 0,
                        PushConfig.ConfigRegistry.receiver);
            }

            // parserName is whatever setParserName or setTargetActivity wrote last, and it is null
            // if neither was called.
            PushStyleRegistry.getInstance()
                    .registerParser(context, PushConfig.ConfigRegistry.parserName,
                            PushConfig.ConfigRegistry.parserStyle);
            // init MessageDispatcher
            MessageDispatcher.getInstance().init(context, null);

            // report the process creation and the notification switch state
            HashMap<String, String> procParams = new HashMap<>();
            // This can be null when the running-process list is unavailable.
            procParams.put("proc_name", getProcessName(context, Process.myPid()));
            PelneLinManager.getInstance().dispatch(procParams, "proc_crt");

            HashMap<String, String> switchParams = new HashMap<>();
            // "1" when notifications are enabled for the app, "0" otherwise.
            switchParams.put("switch", NotificationChecker.isNotificationEnabled(
                    context) ? "1" : "0");
            PelneLinManager.getInstance().dispatch(switchParams, "switch_status");

            // init PushBusDispatcher
            PushBusDispatcher.getInstance()
                    .setDefaultEnabled(PushConfig.ConfigRegistry.defaultBusEnabled, null);
        } catch (Exception e) {
        }
    }

    private static boolean isChannelProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()),
                context.getPackageName() + ":channel");
    }

    private static boolean isPushProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()),
                context.getPackageName() + ":push");
    }

    public static void bindAgoo(final Application context, final RegisterCallback callback) {
        // Registration runs only in the main or :channel process; in any other process the method
        // returns without checking init.
        if (TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName())
                || isChannelProcess(context)) {
            // Inside those processes, calling before init throws; exceptions from the register
            // call itself are caught below and dropped.
            if (config == null) {
                throw new RuntimeException("init push first");
            }
            try {
                AccsRegister.register(context, new IRegister() {
                    @Override
                    public void onFailure(String errorCode, String s1) {
                        // A failure is only logged; the components and the callback are not told.
                        ShellLog.log("PushService",
                                "register failure --------- " + errorCode + "  " + s1);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The flag is cleared only after bindAgoo succeeds, so a failed first bind
                        // is tried again on a later success.
                        boolean firstRun = PushPrefs.getBoolean("agoo_first_run", true);
                        if (firstRun) {
                            try {
                                TaobaoRegister.bindAgoo(context, null);
                                PushPrefs.putBoolean("agoo_first_run", false);
                            } catch (Exception e) {
                                ShellLog.log("PushService", "bindAgoo failure --------- " + e);
                            }
                        }
                        // Each added component gets onRegistered on every successful registration,
                        // not only the first; the caller's callback then receives the registration
                        // string.
                        for (final PushInitializer c : PushConfig.ConfigRegistry.components) {
                            c.onRegistered(context, PushConfig.ConfigRegistry.enableLog);
                        }
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receives the string passed to IRegister.onSuccess.
     */
    public interface RegisterCallback {
        void onSuccess(String deviceId);
    }

    /**
     * Declares no methods; it is only handed to the alias callbacks' constructors.
     */
    public interface AliasListener {
    }


}
