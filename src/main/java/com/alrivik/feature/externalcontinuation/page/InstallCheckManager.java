/*
 * Process-wide singleton that, after an APK has been handed to the installer, checks whether its
 * package is now installed. start stores the params and resets state, and setRunning(true) arms
 * the check. checkInstallResult then either reports success and shows a toast that can launch the
 * new app, or reschedules itself through InstallCheckRetryTask at one-second intervals within
 * fixed limits.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;
import com.alrivik.feature.externalcontinuation.model.ExternalContinuationConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.keyboard.AppContext;
import app.packageinfo.PackageInfoHelper;
import app.continuation.ExternalContinueLogger;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public class InstallCheckManager {
    /**
     * APK file whose installation is checked; set by start.
     */
    private ExternalContinuationParams params;

    private InstallCheckManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when InstanceHolder is first used.
     */
    public static InstallCheckManager getInstance() {
        return InstanceHolder.getInstance();
    }

    static final class InstanceHolder {
        private static final InstallCheckManager INSTANCE = new InstallCheckManager();

        static InstallCheckManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Set true after the installer launches. It is cleared on success, on giving up, by start, and
     * when the window opens. It is volatile so a write from one thread is seen by others.
     */
    private volatile boolean running;
    /**
     * Counts calls made with isRetry true since start; once it passes 2, checking stops.
     */
    private int retryCount = 0;

    // Checks whether the APK handed to the installer is installed now and, if so, offers to open it.
    public void checkInstallResult(int count, boolean isRetry) {
        // Nothing happens unless the check is armed and the params carry APK info.
        if (!running || params == null || params.getApkInfo() == null) {
            return;
        }
        if (isRetry) {
            retryCount++;
        }

        // Trace: after start, a call with isRetry true and count 0 makes retryCount 1. If the
        // package is not installed, the call schedules a check with count 1, which calls back with
        // isRetry false, keeps retryCount at 1, and schedules counts 2 and 3 in turn. At 3 the
        // next value, 4, is not scheduled, so one round holds at most four checks one second
        // apart. A second isRetry call checks once without scheduling, and a third clears running.
        if (retryCount <= 2) {
            if (PackageInfoHelper.isPackageInstalled(params.getApkInfo().packageName)) {
                // Cleared before reporting, so any task still pending returns early.
                running = false;
                if (params != null && params.getApkInfo() != null) {
                    final HashMap<String, String> parameter = ExternalContinuationStats.buildStatParams(params);
                    parameter.put("ev_ct", "file_middle");
                    StatAgent.onEvent(19999,
                            StatEvent.create("", "external_apk_install_success", SpmUtils.buildSpm("midpage", "0", "0")),
                            parameter);
                    if (!TextUtils.isEmpty(params.getApkInfo().packageName)) {
                        Intent open = AppContext.getPackageManager().getLaunchIntentForPackage(params.getApkInfo().packageName);
                        // The clickable open toast is offered only when a launch intent exists and
                        // resolves to at least one activity.
                        boolean enableOpen = open != null && !AppContext.getPackageManager().queryIntentActivities(open, 0).isEmpty();
                        if (enableOpen) {
                            ToastManager.getInstance().showClickableToast(ExternalContinuationConfig.getInstance().getToastAfterInstall(), ExternalContinuationConfig.getInstance().getToastButtonText(), 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // If starting the app throws, the failure is shown as a
                                        // short toast instead.
                                        AppContextHolder.getContext().startActivity(open);
                                        ExternalContinuationStats.reportPutBtnClick(params, ExternalContinuationConfig.getInstance().getToastButtonText());
                                    } catch (Exception e) {
                                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.external_file_apk_open_failure),
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        } else {
                            ToastManager.getInstance().showToast(ExternalContinuationConfig.getInstance().getToastAfterInstall(), 1);
                        }
                        ExternalContinueLogger.logExternalContinue("toastInstallSuccess"+",enable open btn:"+enableOpen);
                        if (enableOpen)
                            ExternalContinuationStats.reportPutBtnShow(params, ExternalContinuationConfig.getInstance().getToastButtonText());
                    }
                }
            } else if (retryCount == 1) {
                int left = count + 1;
                if (left < 4)
                    ThreadManager.postDelayed(new InstallCheckRetryTask(this, left), 1000L);
            }
        } else {
            // Reached on the third isRetry call; stops further checks.
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Resets state for a new APK but leaves running false; the install path arms it later through
     * setRunning(true).
     */
    public void start(ExternalContinuationParams params) {
        this.params = params;
        running = false;
        retryCount = 0;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
