/*
 * Detects whether the CPU architecture the app runs under differs from the one last recorded in
 * the "arch_perf" preferences. initCpuArch computes this once per process and records the current
 * architecture. isProcessArchChanged returns the in-memory result, while isAppArchChanged reads
 * the flag persisted by the main process. AppBootstrap uses the result to delete the GPU cache
 * directories listed here.
 */
package com.alrivik.util;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.SystemUtil;
import process.ProcessState;
import runtime.AppRuntimeState;
import device.BrowserArchProvider;

public class CpuArchChangeHelper {
    private static boolean processArchChanged;
    private static boolean archChecked;
    /**
     * These are paths relative to the app data path, and AppBootstrap deletes them by index 0 and
     * 1.
     */
    private static final String[] GPU_CACHE_DIRS;
    static {
        GPU_CACHE_DIRS = (new String[] {
                "app_webview/GPUCache",
                "app_webview/Default/GPUCache"});
    }

    public CpuArchChangeHelper() {
        super();
    }

    static String[] getGpuCacheDirs() {
        return CpuArchChangeHelper.GPU_CACHE_DIRS;
    }

    /**
     * Both archChecked and synchronized make the check run at most once per process, even with
     * concurrent callers.
     */
    public static synchronized void initCpuArch() {
        boolean isNewVersionInstall;
        if(!CpuArchChangeHelper.archChecked) {
            String archSaved = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), "arch_perf").getString("app_arch", "");
            String currentArch = BrowserArchProvider.getBrowserArch();
            isNewVersionInstall = AppRuntimeState.isNewVersionInstall();
            boolean archChanged = false;
            // With nothing saved, a fresh install of a new version counts as unchanged because
            // there is no earlier run to compare against. Otherwise SystemUtil decides.
            if(TextUtils.isEmpty(archSaved)) {
                if(isNewVersionInstall) {
                    archChanged = false;
                }
                else {
                    archChanged = SystemUtil.hasArchChanged();
                }
            }
            else {
                // XOR with true negates equals, so archChanged is true exactly when the saved and
                // current strings differ.
                archChanged = true ^ TextUtils.equals(((CharSequence)archSaved), ((CharSequence)currentArch));
            }

            CpuArchChangeHelper.processArchChanged = archChanged;
            // The current architecture is written when it changed or when nothing was stored yet,
            // so the next launch compares against this one.
            if(archChanged || TextUtils.isEmpty(((CharSequence)archSaved))) {
                SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), "arch_perf").edit().putString("app_arch", currentArch).apply();
            }

            // Only the main process persists the flag, so isAppArchChanged reflects the main
            // process's result in every process.
            if(ProcessState.isMainProcess()) {
                SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), "arch_perf").edit().putBoolean("app_arch_changed", CpuArchChangeHelper.processArchChanged).apply();
            }

            ULog.i("CpuArchChangeHelper", "setCpuArch -> , isNewVersionInstall:" + isNewVersionInstall
                    + ", archSaved:" + archSaved + ", currentArch:" + currentArch
                    + ", archChanged:" + CpuArchChangeHelper.processArchChanged);
            CpuArchChangeHelper.archChecked = true;
        }
    }

    public static synchronized boolean isAppArchChanged() {
        boolean appArchChanged = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), "arch_perf").getBoolean("app_arch_changed", false);
        ULog.i("CpuArchChangeHelper", "isAppArchChanged:" + appArchChanged);
        return appArchChanged;
    }

    /**
     * Returns false until initCpuArch has run in this process.
     */
    public static synchronized boolean isProcessArchChanged() {
        ULog.i("CpuArchChangeHelper", "isProcessArchChanged:" + CpuArchChangeHelper.processArchChanged);
        return CpuArchChangeHelper.processArchChanged;
    }
}
