/*
 * Runs one recovery policy for a named process, either from a started service or directly from
 * SafeModeActivity. onStartCommand takes the process name and policy index from the intent and
 * hands them to recoverProcess. recoverProcess looks up the process's Settings2 in SafeModeCore,
 * calls one of its options' callbacks, and stores the next index to try. When it is not called
 * from an Activity, it also waits 200 ms and then stamps the time into the same notify preference
 * that SafeModeActivity.finish writes.
 */
package com.uc.sdk.safemode.component;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import safemode1.SafeModeCore;

import model2.Settings2;

import safemode2.LogUtils2;
import safemode2.SafeModeUtils;

public class SafeModeService extends Service {
    /**
     * Equals the 0 default used when an intent carries no policy_index.
     */
    public static final int defaultPolicyIndex;

    static {
        defaultPolicyIndex = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            String processName = intent.getStringExtra("processname");
            if (processName != null) {
                recoverProcess(this, processName, intent.getIntExtra("policy_index", 0));
            }
            // Logged for every non-null intent, including one with no process name, which logs as
            // null.
            LogUtils2.logError("SafeMode.SafeModeService", "onStartCommand process: %s", processName);
        }

        // If the process is killed after this start, the system restarts the service and delivers
        // the same intent again, so recovery can run again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs the policy chosen by currentIndex: 0, 1 or 2 (the options' onStart, onStop and onDestroy).
     * Any other value, including a negative one, uses the third policy.
     */
    public static void recoverProcess(Context context, String processName, int currentIndex) {
        Settings2 safeModeParameter = SafeModeCore.getInstance().getParameterMap().get(processName);
        // With no entry for the process, no callback runs and no index is stored; only an error is
        // logged.
        if (safeModeParameter != null) {
            LogUtils2.formatArgs("SafeMode.SafeModeService", "recoveryInService, current index: %d, process: %s", currentIndex, processName);

            switch (currentIndex) {
                case 0:
                    safeModeParameter.options.onStart(context);
                    break;
                case 1:
                    safeModeParameter.options.onStop(context);
                    break;
                case 2:
                    safeModeParameter.options.onDestroy(context);
                    break;
                default:
                    safeModeParameter.options.onDestroy(context);
                    break;
            }

            SharedPreferences sharedPreferences = SafeModeUtils.getSharedPreferences(context, "sf_safemode_lasttime", processName);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Stores the next policy in turn: 0 stores 1, 1 stores 2, 2 stores 0, and -1 stores 0.
            // commit writes synchronously before returning.
            editor.putInt("recovery_policy_index", (currentIndex + 1) % 3);
            editor.commit();

            if (!(context instanceof Activity)) {
                try {
                    // Blocks the calling thread, which is the main thread when called from
                    // onStartCommand. On interruption the error is logged and the timestamp is
                    // still written.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    LogUtils2.logErrorWithThrowable("SafeMode.SafeModeService", e, "InterruptedException error");
                }
                SharedPreferences lastTime = SafeModeUtils.getSharedPreferences(context, "sf_safemode_notify_main", processName);
                SharedPreferences.Editor editor2 = lastTime.edit();
                editor2.putLong("notify_monitor_process", System.currentTimeMillis());
                editor2.commit();
            }
        } else {
            LogUtils2.logError("SafeMode.SafeModeService", "recoveryInService, safeModeParameter is null, process: %s", processName);
        }
    }
}
