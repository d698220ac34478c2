/*
 * Wraps a launcher task so that each run is logged, timed and traced. The factory creates one
 * wrapper per task. execute logs a start line, opens a root trace in the main process, runs the
 * target task, stops the trace, and then logs the cost together with main-thread and priority
 * details. Any Throwable from the target is caught and passed to onError, so execute returns null
 * instead of propagating the failure. intercept forwards straight to the target.
 */
package com.alrivik.startup.launcher.impl;

import android.os.Looper;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ulog.UlogManager;

import com.bririlin.launcher.task.NormalTask;
import com.taobao.android.job.core.task.DelegateTask;
import com.taobao.android.job.core.task.b_2;
import com.taobao.android.job.core.task.d_2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.startup.trace.AppLaunchTraceHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import launchconfig.LaunchConfig;

/**
 * 启动任务包装类。在实际任务执行前后打印日志与耗时，执行异常时记录错误日志并（仅主进程）上报启动 Trace；
 * intercept 透传给目标任务。
 */
public class LauncherTask extends DelegateTask<Integer, Void> {
    private static final String TAG = "LauncherTask";

    /**
     * Package-private: only code in this package, such as LauncherTaskFactory, can construct it.
     */
    LauncherTask(@NonNull d_2<Integer, Void> taskDelegate) {
        super(taskDelegate);
    }

    /**
     * Returns the NormalTask name, or an empty string for any other target type, so log lines and
     * trace spans still get a label.
     */
    private String getName() {
        if (getTargetTask() instanceof NormalTask)
            return ((NormalTask) getTargetTask()).getName();
        return "";
    }

    /**
     * 打印错误日志；主进程下上报启动 Trace 结束事件。
     */
    private void onError(Throwable throwable) {
        UlogManager.runWhenReady(() -> {
            ULog.e(TAG, "execute task failed:" + getName(), throwable);
        });
        // Only the main process ends the startup span and passes the exception message; other
        // processes only write the error log.
        if (RuntimeSettings.sIsMainProcess) {
            String name = getName();
            Boolean bool = Boolean.FALSE;
            String message = throwable.getMessage();
            StartupTraceUtils.onSpanEndSimple(name, AppLaunchTraceHelper.getTraceId(), "app_startup", bool == null, message, null);
        }
    }

    @Override
    public boolean intercept(b_2<Integer, Void> task) {
        return getTargetTask().intercept(task);
    }

    @Override
    public Void execute() {
        String taskName = getName();
        // 开关关闭时起始时间记为 0
        long startTime = LaunchConfig.getInstance().getSettings().timingEnabled ? System.currentTimeMillis() : 0;

        if (RuntimeSettings.sIsMainProcess || RuntimeSettings.sProcessName.endsWith(":filedownloader")) {
            // 主进程或下载进程打印启动日志
            String startLog = String.format("%s # %s name=%s start", RuntimeSettings.sProcessName, getId(), taskName);
            Log.e(TAG, startLog);
            UlogManager.runWhenReady(() -> {
                ULog.i(TAG, startLog);
            });
        }

        Void ret = null;
        try {
            if (RuntimeSettings.sIsMainProcess) {
                HashMap<String, Object> extras = new HashMap<String, Object>();
                extras.put("_group", Thread.currentThread().getName());
                AppLaunchTraceHelper.reportRootTrace(taskName, extras);
            }
            // If this throws, stopTrace is skipped, onError ends the span instead, and ret stays
            // null.
            ret = getTargetTask().execute();
            if (RuntimeSettings.sIsMainProcess) {
                AppLaunchTraceHelper.stopTrace(taskName);
            }
        } catch (Throwable throwable) {
            onError(throwable);
        }
        long currentTimeMillis = System.currentTimeMillis();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long duration = timeUnit.toMillis(currentTimeMillis - startTime);
        // Reads the priority of the current thread, the same thread that just ran the target task.
        int threadPriority = Process.getThreadPriority(Process.myTid());
        // Uses the same process filter as the start log, so each logged start line has a matching
        // cost line.
        if (RuntimeSettings.sIsMainProcess || RuntimeSettings.sProcessName.endsWith(":filedownloader")) {
            String costLog = String.format("%s # %s name=%s, cost=%d ms Main=%s Priority=%s",
                    RuntimeSettings.sProcessName,
                    getId(),
                    taskName,
                    duration,
                    Looper.myLooper() == Looper.getMainLooper(),
                    threadPriority);
            Log.e(TAG, costLog);
            UlogManager.runWhenReady(() -> {
                ULog.i(TAG, costLog);
            });
        }
        return ret;
    }
}
