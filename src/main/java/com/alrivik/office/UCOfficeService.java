/*
 * Loader for the office split module. It supplies the module name, the implementation class name
 * and an empty fallback module, and stores the SDK version once loading succeeds. It tracks
 * whether the office side is active through a boolean in a private preferences file. Panel
 * requests made while inactive are queued; setOfficeActive(true) posts a drain of the queue
 * through ThreadManager, and setOfficeActive(false) drops it. One instance is shared through
 * OfficeServiceHolder.
 */
package com.alrivik.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesNewImpl;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.module.IOfficeSdkModule;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import java.io.File;
import java.util.ArrayList;

public class UCOfficeService extends AbsSplitLoader {
    /**
     * Fallback module whose methods do nothing. It reports no running process, no supported format
     * and an "unknown" SDK version.
     */
    private static IOfficeSdkModule emptyModule = new IOfficeSdkModule() {
        @Override
        public void openActivity(@NonNull Context activity, @NonNull Intent intent) {
        }

        @Override
        public void warmupOfficeProcess(@NonNull Context context, @NonNull ValueCallback<Boolean> callback) {

        }

        @Override
        public void backToActivity(@NonNull Context context) {

        }

        @Override
        public boolean isOfficeProcessIsRunning() {
            return false;
        }

        @Override
        public boolean isSupportDocumentFormat(String format) {
            return false;
        }

        @Override
        public String getSDKVersion() {
            return "unknown";
        }
    };

    /**
     * Tasks waiting for the office side to become active, or null when none are queued. Guarded by
     * lock.
     */
    private ArrayList<Runnable> pendingTasks;
    private final Object lock = new Object();

    private UCOfficeService() {
    }

    static class OfficeServiceHolder {
        private static final UCOfficeService instance = new UCOfficeService();

        static UCOfficeService getInstance() {
            return instance;
        }
    }

    public static UCOfficeService getInstance() {
        return OfficeServiceHolder.getInstance();
    }

    /**
     * Forwards only when the active flag is set; otherwise the call has no effect.
     */
    public void backToActivity2(Context context) {
        if (isOfficeActive()) {
            ((IOfficeSdkModule) getModule()).backToActivity(context);
        }
    }

    /**
     * Drops queued tasks without running them and resets the list to null.
     */
    public void clearPendingTasks() {
        synchronized (lock) {
            if (pendingTasks != null) {
                pendingTasks.clear();
                pendingTasks = null;
            }
        }
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return emptyModule;
    }

    @Override
    protected String getModuleImplClass() {
        return "com.uc.office.impl.OfficeSdkModuleImpl";
    }

    @Override
    protected String getModuleName() {
        return "ucoffice";
    }

    /**
     * Reads the flag from the preferences file on every call, through a new
     * SharedPreferencesNewImpl each time. Any error counts as inactive.
     */
    public boolean isOfficeActive() {
        Context context = AppContextHolder.getContext();
        try {
            File file = SharedPreferencesUtils.getNewSharedPrefsFile(context, "2b57a30be9761cbc820ff91b45066e18");
            SharedPreferences sp = new SharedPreferencesNewImpl(file, Context.MODE_PRIVATE, null, false);
            return sp.getBoolean("office_is_active", false);
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    protected void initModuleSuccess() {
        // Runs after the module has loaded and records its SDK version in SettingFlags.
        SettingFlags.setStringValue("office_sdk_version_name", ((IOfficeSdkModule) module).getSDKVersion());
    }

    public void setOfficeActive(boolean value) {
        Context context = AppContextHolder.getContext();
        PrefsUtil.putBooleanCommit(context, "2b57a30be9761cbc820ff91b45066e18", "office_is_active", value);
        // Deactivation discards queued work, while activation posts a task that drains the queue.
        if (!value) {
            SharedPreferencesUtils.onDestroy();
            clearPendingTasks();
        } else {
            ThreadManager.post(2, () -> {
                // Tasks run while lock is held, so a concurrent showClickablePanel waits for the
                // drain to finish.
                synchronized (lock) {
                    if (pendingTasks != null && !pendingTasks.isEmpty()) {
                        for (Runnable runnable : pendingTasks) {
                            runnable.run();
                        }
                        pendingTasks.clear();
                        pendingTasks = null;
                    }
                }
            });
        }
    }

    public void showClickablePanel(Bundle bundle) {
        // The task checks the active flag again when it runs, because a queued task can run long
        // after it was added. If the flag is false by then, no broadcast is sent.
        final Runnable showPanelTask = new Runnable() {
            @Override
            public void run() {
                if (!OfficeServiceHolder.getInstance().isOfficeActive()) {
                    return;
                }
                Intent broadIntent = new Intent();
                broadIntent.setAction("com.alrivik.office.intent.action.OfficeBroadcastReceiver");
                broadIntent.putExtra("action_key", "show_clickable_panel");
                broadIntent.putExtra("action_bundle", bundle);
                AppContextHolder.getApplicationContext().sendBroadcast(broadIntent);
            }
        };
        // The check and the enqueue happen under lock, so a request cannot be added to a list that
        // is being drained and reset.
        synchronized (lock) {
            if (OfficeServiceHolder.getInstance().isOfficeActive()) {
                showPanelTask.run();
            } else {
                if (pendingTasks == null) {
                    pendingTasks = new ArrayList<>();
                }
                pendingTasks.add(showPanelTask);
            }
        }
    }

    /** Returns to the office app's screen (after a login it asked for). */
    public void backToOfficeApp(Activity activity) {
        // Goes through backToActivity2, so nothing happens unless the office active flag is set.
        backToActivity2(activity);
    }
}
