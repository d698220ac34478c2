package com.alrivik.bundle;

import android.os.Build;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cleaner.CleanManager;

import app.context2.AppContextHolder;
import app.privacy.PrivacyDisclaimer;

/**
 * Split that carries assets only. It has no implementation class and no empty implementation, so
 * getModule returns null for it.
 */
public class DynamicAssetsLoader extends AbsSplitLoader {

    public static DynamicAssetsLoader getInstance() {
        return DynamicAssetsLoader.InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private final static DynamicAssetsLoader instance = new DynamicAssetsLoader();

        static DynamicAssetsLoader getInstance() {
            return instance;
        }
    }

    private DynamicAssetsLoader() {
    }

    @Override
    protected void onInstalled() {
        ULog.d(getLogTag(), "onInstalled");
    }

    @Override
    @Nullable
    protected String getModuleImplClass() {
        return null;
    }

    @Override
    protected void initModuleSuccess() {
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "dynamic_assets";
    }

    /**
     * Nothing is downloaded until the privacy disclaimer is agreed. Before that, the callback
     * fails at once with code -1, and a null callback gets no signal at all.
     */
    @Override
    public void installModule(@Nullable AbsSplitLoader.InstallListener callback, boolean cutPeak) {
        if (PrivacyDisclaimer.isAgreed(AppContextHolder.getContext())) {
            super.installModule(callback, cutPeak);
        } else if (callback != null) {
            callback.onFail(-1, "not agree license");
        }
    }

    /**
     * Starts the install in the background when the split is not in place yet (no listener), as
     * the loading layer cache does before it needs the assets.
     */
    public void preload() {
        if (!isModuleInstall()) {
            installModule(null, false);
        }
    }

    /**
     * Does nothing on API level 30 and above. Below that, it installs with cut peak on and resets
     * the package cache database once the split is in place.
     */
    public void installAndClean() {
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        installModule(new AbsSplitLoader.InstallListener() {
            @Override
            public void onSuccess() {
                CleanManager.resetPackageCacheDb();
            }

            @Override
            public void onFail(int errorCode, String message) {
            }
        }, true);
    }

    /**
     * True when the assets split is not in place (removed or not yet installed), so nothing made
     * from its assets should be offered. GUESS: no uninstall queue exists in the tree.
     */
    public boolean isPendingUninstall() {
        return !isModuleInstall() && !isInstalling();
    }
}
